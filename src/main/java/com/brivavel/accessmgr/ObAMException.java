package com.brivavel.accessmgr;

import com.brivavel.access.ObAccessException;

/**
 * An exception class used to report access manager errors.
 * This class extends com.brivavel.access.ObAccessException.
 * @see com.brivavel.access.ObAccessException
 */
public class ObAMException extends ObAccessException implements Cloneable
{
    /**
     * Runs once, when the class is first initialized. If the library cannot be loaded, the class
     * fails to initialize and no ObAMException can be created. jni_toString depends on this
     * library.
     */
    static 
    {	
        // Make sure that the native library has been loaded.
        System.loadLibrary("obaccess"); 
    }

    /**
     * Represents an undefined exception. This is used as a default value.
     */
    public static final int	UNDEFINED = 400;

    /**
     * The administrator cannot login to the Access Manager.
     */
    public static final int	ADMIN_LOGIN_FAILED = UNDEFINED + 1;

    /**
     * The Access Manager rejected the administrator's request,
     * because the administrator does not have the correct privileges.
     */
    public static final int	NOT_AUTHORIZED = UNDEFINED + 2;

    /**
     * A bad argument was passed to a function or constructor.
     */
    public static final int	BAD_ARGUMENT = UNDEFINED + 3;

    /**
     * The user tried to create an access management object which
     * already exists.
     */
    public static final int	EXISTING_OBJECT = UNDEFINED + 4;

    /**
     *  The user tried to operate on a non-existent object.
     */
    public static final int	NO_OBJECT = UNDEFINED + 5;

    /**
     * A serialized message could not be deserialized.
     */
    public static final int	BAD_MESSAGE = UNDEFINED + 6;

    /**
     * A call was made to get objects in a set.
     */
    public static final int	GET_OBJECT_IN_SET = UNDEFINED + 7;

    /**
     * A request was made to modify an object that has been finalized.
     */
    public static final int	FINALIZED = UNDEFINED + 8;

    /**
     * The received message is from the wrong version.
     */
    public static final int	UNSUPPORTED_VERSION = UNDEFINED + 9;

    /**
     * The end of a deserialized object was received before its start.
     */
    public static final int	END_BEFORE_START = UNDEFINED + 10;

    /**
     * The requested action on the requested object is not supported.
     */
    public static final int	UNSUPPORTED_OPERATION = UNDEFINED + 11;

    /**
     * The named administrator doesn't have a valid password.
     */
    public static final int	NO_SET_ADMIN = UNDEFINED + 12;

    /**
     * An error occurred while interacting with the 
     * data store for a modification.
     */
    public static final int	DATA_STORE_ERROR = UNDEFINED + 13;

    /**
     * An error occurred while interacting with the data store for a read.
     */
    public static final int	READ_DATA_STORE_ERROR = UNDEFINED + 14;

    /**
     * The LDAP filter is not a valid LDAP filter.
     */
    public static final int	INVALID_LDAP_FILTER = UNDEFINED + 15;

    /**
     * A required parameter was not provided.
     */
    public static final int	MISSING_REQUIRED_PARAM = UNDEFINED + 16;

    /**
     * An invalid parameter was provided.
     */
    public static final int	INVALID_PARAM = UNDEFINED + 17;

    /**
     * The name field is required.
     */
    public static final int	NAME_REQUIRED =UNDEFINED + 18;


    /**
     * The object to modify is invalid.
     */
    public static final int	MODIFY_OBJECT_INVALID = UNDEFINED + 19;

    /**
     * A profile attribute is invalid.
     */
    public static final int	INVALID_PROFILE_ATTRIBUTE = UNDEFINED + 20;

    /**
     * The access conditions and the authorization scheme are
     * both defined.
     */
    public static final int	AUTHZ_SCHEME_CONFLICT = UNDEFINED + 21;

    /**
     * The character data is not supported.
     */
    public static final int	BAD_CHARACTER_DATA = UNDEFINED + 22;

    /**
     * Flushing the cache failed.
     */
    public static final int	CACHE_FLUSH_FAILED = UNDEFINED + 23;

    /**
     * An authentication scheme parameter is in error.
     */
    public static final int	AUTHN_SCHEME_PARAM = UNDEFINED + 24;

    /**
     * The object cannot be deleted because it is in use.
     */
    public static final int	OBJECT_IN_USE = UNDEFINED + 25;

    /**
     * The object cannot be deleted.
     */
    public static final int	CANNOT_DELETE = UNDEFINED + 26;

    /**
     * The policy and a resource do not have the same type.
     */
    public static final int	POLICY_RESOURCE_TYPE_MISMATCH = UNDEFINED + 27;

    /**
     * An internal error occurred.
     */
    public static final int INTERNAL_ERROR = UNDEFINED + 28;

    /**
     * The specified user is not valid.
     */
    public static final int INVALID_USER = UNDEFINED + 29;

    /**
     * The specified group is not valid.
     */
    public static final int INVALID_GROUP = UNDEFINED + 30;

    /**
     * The requested feature is not supported.
     */
    public static final int FEATURE_NOT_SUPPORTED = UNDEFINED + 31;

    /**
     * The failure action attribute is invalid.
     */
    public static final int INVALID_FAILURE_ACTION_ATTIBUTE = UNDEFINED + 32;
  
    /**
     * An authentication step is missing for the authentication scheme.
     */
    public static final int MISSING_AUTHN_STEP = UNDEFINED + 33;

    /**
     * The syntax of an authorization rule expression is not correct.
     */
    public static final int INVALID_AUTHZ_EXPR_SYNTAX = UNDEFINED + 34;

    /**
     * An authorization rule referenced by an authorization rule expression
     * is not found.
     */
    public static final int AUTHZ_RULE_NOT_FOUND = UNDEFINED + 35;

    /**
     * The authentication scheme is disabled.
     */
    public static final int AUTHN_SCHEME_DISABLED = UNDEFINED + 36;

    /**
     * The action type is not a valid action type.
     */
    public static final int INVALID_ACTION_TYPE = UNDEFINED + 37;

    /**
     * Duplicate actions are not supported.
     */
    public static final int INVALID_DUPLICATE_ACTIONS_POLICY = UNDEFINED + 38;

    /**
     * Access Manager is disabled.
     */
    public static final int AM_DISABLED = UNDEFINED + 39;

    /**
     * Required challenge parameter is not defined for a BASIC
     * authentication scheme.
     */
    public static final int AM_BASIC_MISSING_CHALLENGE_PARAM = UNDEFINED + 40;

    /**
     * Authorization Rule cannot be used if it is disabled.
     */
    public static final int ObAccessException_AM_AUTHZ_RULE_DISABLED = UNDEFINED + 41;

    /**
     * An authorization rule that is in use cannot be disabled.
     */
    public static final int ObAccessException_AM_CANNOT_DISABLE_IN_USE = UNDEFINED + 42;
	
    /**
     * The maximum value of an exception code.
     */
    private static final int	MAX_EXCEPTION = UNDEFINED + 599;

    /**
     * Current Protocol version
     */
    private static final int	VERSION = 1;
  
    /**
     * Default constructor. Creates a default exception object.
     * @param code the exception code
     * @see #UNDEFINED
     */
    public ObAMException (int code)
    {
	// The code is wrapped but not range-checked here. Only deserialization limits it to 400..999.
	// Parameters not given stay null.
	_code = new ObAMInt(code);
    }

    /**
     * Constructor setting the value of the first parameter.
     * @param code the exception code
     * @param p1 the value of the first parameter
     * @see #UNDEFINED
     */
    public ObAMException(int code, String p1)
    {
	// Each constructor fills p1 onward in order. The parameters it does not take stay null.
	_code = new ObAMInt(code);
	_p1 = new ObAMString(p1);
    }

    /**
     * Constructor setting the value of the first two parameters.
     * @param code the exception code
     * @param p1 the value of the first parameter
     * @param p2 the value of the second parameters
     * @see #UNDEFINED
     */
    public ObAMException(int code, String p1, String p2)
    {
	_code = new ObAMInt(code);
	_p1 = new ObAMString(p1);
	_p2 = new ObAMString(p2);
    }

    /**
     * Constructor setting the value of the first three parameters.
     * @param code the exception code
     * @param p1 the value of the first parameter
     * @param p2 the value of the second parameters
     * @param p3 the value of the third parameters
     * @see #UNDEFINED
     */
    public ObAMException(int code, String p1, String p2, String p3)
    {
	_code = new ObAMInt(code);
	_p1 = new ObAMString(p1);
	_p2 = new ObAMString(p2);
	_p3 = new ObAMString(p3);
    }

    /**
     * Constructor setting the value of the first four parameters.
     * @param code the exception code
     * @param p1 the value of the first parameter
     * @param p2 the value of the second parameters
     * @param p3 the value of the third parameters
     * @param p4 the value of the fourth parameters
     * @see #UNDEFINED
     */
    public ObAMException(int code, String p1, String p2, String p3, String p4)
    {
	_code = new ObAMInt(code);
	_p1 = new ObAMString(p1);
	_p2 = new ObAMString(p2);
	_p3 = new ObAMString(p3);
	_p4 = new ObAMString(p4);
    }

    /**
     * Constructor setting the value of the first five parameters.
     * @param code the exception code
     * @param p1 the value of the first parameter
     * @param p2 the value of the second parameters
     * @param p3 the value of the third parameters
     * @param p4 the value of the fourth parameters
     * @param p5 the value of the fifth parameters
     * @see #UNDEFINED
     */
    public ObAMException(int code, String p1, String p2, String p3, String p4,
			 String p5)
    {
	_code = new ObAMInt(code);
	_p1 = new ObAMString(p1);
	_p2 = new ObAMString(p2);
	_p3 = new ObAMString(p3);
	_p4 = new ObAMString(p4);
	_p5 = new ObAMString(p5);
    }

    /**
     * Serialization constructor.
     * @param attr the attribute name of the serialized object
     * @param serialized the serialized object to deserialize
     * @exception ObAMException thrown if the serialized object is malformed
     */
    ObAMException (String		  attr,
		   ObAMSerializedObject	  serialized)
	throws ObAMException
    {
	// Both this and serialize() pass null rather than this, unlike the other classes in this
	// package.
	serialized.startDObject(attr, null);
	// Codes outside UNDEFINED..MAX_EXCEPTION, that is 400..999, are rejected as malformed.
	// AUTHZ_SCHEME_CONFLICT is 421, for example.
	_code = serialized.deserializeInt(kCode, UNDEFINED, MAX_EXCEPTION);
	_p1 = serialized.deserializeString(kP1);
	_p2 = serialized.deserializeString(kP2);
	_p3 = serialized.deserializeString(kP3);
	_p4 = serialized.deserializeString(kP4);
	_p5 = serialized.deserializeString(kP5);
	serialized.endDObject();
    }

    /**
     * Serialize the exception object. This method is package-private.
     * @param attr	the attribute name of the serialized object
     * @param serialized the serialized object into which to serialize
     */
    void serialize (String		  attr,
		    ObAMSerializedObject  serialized)
    {
	// Writes the same keys the serialization constructor reads. Unset parameters are passed as
	// null.
	serialized.startObject(attr, null);
	serialized.serialize(kCode, _code);
	serialized.serialize(kP1, _p1);
	serialized.serialize(kP2, _p2);
	serialized.serialize(kP3, _p3);
	serialized.serialize(kP4, _p4);
	serialized.serialize(kP5, _p5);
	serialized.endObject();
    }

    /**
     * Create a copy of the object.
     * @return an exact copy of this object (not a shallow clone)
     */
    public Object clone ()
    {
	// Every public constructor sets _code, so it is read directly. The copy gets a fresh ObAMInt
	// through the one-argument constructor.
	ObAMException copy = new ObAMException(_code._value);
	copy._p1 = _p1 != null ? (ObAMString) _p1.clone() : null;
	copy._p2 = _p2 != null ? (ObAMString) _p2.clone() : null;
	copy._p3 = _p3 != null ? (ObAMString) _p3.clone() : null;
	copy._p4 = _p4 != null ? (ObAMString) _p4.clone() : null;
	copy._p5 = _p5 != null ? (ObAMString) _p5.clone() : null;
	return copy;
    }

    /**
     * Returns the exception code for this exception.
     * @return the exception code
     * @see #UNDEFINED
     */
    public int getCode ()
    {
	// A missing code reads as UNDEFINED (400), not as ObAMInt's own -1.
	return ObAMInt.get(_code, UNDEFINED); 
    }

    /**
     * Generate a string version of the exception.  Note this is
     * implemented as a single call to the native library.
     */
    protected native String jni_toString(String exceptionString);
    
    /**
     * Overrides Throwable.toString, so printing or logging this exception always calls into the
     * native library.
     */
    public String toString()
    {
	// The protocol version is fixed at 1 by VERSION. The native side receives the exception
	// serialized under the key "except".
	ObAMSerializedObject serialized 
	    = new ObAMSerializedObject(ObAMException.VERSION);
	this.serialize(kException, serialized);
	return jni_toString(serialized.getString());
    }

    // Field names used for serialization
    private static final String kCode = "code";
    /**
     * The same keys serve serialize(), the serialization constructor and the string passed to
     * jni_toString.
     */
    private static final String kP1 = "p1";
    private static final String kP2 = "p2";
    private static final String kP3 = "p3";
    private static final String kP4 = "p4";
    private static final String kP5 = "p5";
    private static final String kException = "except";

    // Class data
    private ObAMInt _code;
    private ObAMString _p1;
    private ObAMString _p2;
    private ObAMString _p3;
    private ObAMString _p4;
    private ObAMString _p5;
}
