package com.brivavel.accessmgr;

/**
 * A class representing an authorization scheme.
 */
public class ObAMAuthorizationScheme extends ObAMObject implements Cloneable
{
    /**
     * Default constructor.
     */
    public ObAMAuthorizationScheme()
    {
    }

    /**
     * Serialization constructor.
     * @param attr the attribute name of the serialized object
     * @param serialized the serialized object to deserialize
     * @exception ObAMException thrown if the serialized object is malformed
     */
    ObAMAuthorizationScheme(String attr, ObAMSerializedObject serialized)
	  throws ObAMException
    {
	// The three parameter arrays are read with no hasObject test, unlike the optional parts of an
	// authorization rule.
	serialized.startDObject(attr, this);
	_id = serialized.deserializeString(kID);
	_name = serialized.deserializeString(kName);
	_description = serialized.deserializeString(kDescription);
	_library = serialized.deserializeString(kLibrary);
	_userParameters = ObAMArray.deserializeStrings(kUserParameter,
						       serialized);
	_requiredParameters = ObAMArray.deserializeParameters(
							kRequiredParameter,
							serialized);
	_optionalParameters = ObAMArray.deserializeParameters(
							kOptionalParameter,
							serialized);
	// Closes the object opened above. There is no superclass deserialize step here, unlike an
	// authorization rule.
	serialized.endDObject();
    }

    /**
     * Serialize the object.
     * @param attr	the attribute name of the serialized object
     * @param serialized the serialized object into which to serialize
     */
    void serialize(String attr, ObAMSerializedObject serialized)
    {
	// Writes the same keys, in the same order, that the serialization constructor reads. The
	// arrays are passed even when null.
	serialized.startObject(attr, this);
	serialized.serialize(kID, _id);
	serialized.serialize(kName, _name);
	serialized.serialize(kDescription, _description);
	serialized.serialize(kLibrary, _library);
	ObAMArray.serializeStrings(_userParameters, kUserParameter, serialized);
	ObAMArray.serializeParameters(_requiredParameters,
				      kRequiredParameter, serialized);
	ObAMArray.serializeParameters(_optionalParameters,
				      kOptionalParameter, serialized);
	serialized.endObject();
    }

    /**
     * Create a copy of the object.
     * @return an exact copy of this object (not a shallow clone).
     */
    public Object clone()
    {
	// Unlike the rule's clone, this copies _id and _name too. Every field is cloned, so the copy
	// shares no wrapper or array with this scheme.
	ObAMAuthorizationScheme copy = new ObAMAuthorizationScheme();
	copy._id = _id != null ? (ObAMString) _id.clone() : null;
	copy._name = _name != null ? (ObAMString) _name.clone() : null;
	copy._description = _description != null
	      ? (ObAMString) _description.clone() : null;
	copy._library = _library != null ? (ObAMString) _library.clone() : null;
	copy._userParameters = _userParameters != null
	      ? (ObAMArray)_userParameters.clone() : null;
	copy._requiredParameters = _requiredParameters != null
	      ? (ObAMArray)_requiredParameters.clone() : null;
	copy._optionalParameters = _optionalParameters != null
	      ? (ObAMArray)_optionalParameters.clone() : null;
	return copy;
    }

    /**
     * Get the name of an authorization scheme.
     * @return the name of the scheme
     */
    public String getName()
    {
	return ObAMString.get(_name);
    }

    /**
     * Get the description of an authorization scheme.
     * @return the description of the scheme
     */
    public String getDescription()
    {
	return ObAMString.get(_description);
    }

    /**
     * Get the name of the shared library that implements authorization.
     * @return the name of the shared library
     */
    public String getLibrary()
    {
	return ObAMString.get(_library);
    }

    /**
     * Get the number of user-defined parameters for this scheme.
     * @return the number of user-defined parameters for this scheme
     */
    public int getNumberOfUserParameters()
    {
	// No setters exist, so these counts change only when a scheme is deserialized.
	return ObAMArray.numberOf(_userParameters);
    }

    /**
     * Get the number of required parameters for this scheme.
     * @return the number of required parameters
     */
    public int getNumberOfRequiredParameters()
    {
	return ObAMArray.numberOf(_requiredParameters);
    }

    /**
     * Get the number of optional parameters for this scheme.
     * @return the number of optional parameters
     */
    public int getNumberOfOptionalParameters()
    {
	return ObAMArray.numberOf(_optionalParameters);
    }

    /**
     * Get the name of a user-defined parameter for this scheme.
     * @param index the index of the parameter
     * @return the name of the parameter
     */
    public String getUserParameter(int index)
    {
	return ObAMArray.getString(_userParameters, index);
    }

    /**
     * Get a required parameter for this scheme.
     * @param index the index of the parameter
     * @return the parameter specified by this index
     */
    public ObAMParameter getRequiredParameter(int index)
    {
	return (ObAMParameter)ObAMArray.get(_requiredParameters, index);
    }

    /**
     * Get an optional parameter for this scheme.
     * @param index the index of the parameter
     * @return the parameter specified by this index
     */
    public ObAMParameter getOptionalParameter(int index)
    {
	return (ObAMParameter)ObAMArray.get(_optionalParameters, index);
    }

    // Field names for serialization.
    private static final String kID = "id";
    private static final String kName = "name";
    private static final String kDescription = "desc";
    private static final String kLibrary = "lib";
    private static final String kUserParameter = "userparam";
    private static final String kRequiredParameter = "reqparam";
    private static final String kOptionalParameter = "optparam";

    // Class data.
    private ObAMString _id;
    private ObAMString _name;
    private ObAMString _description;
    private ObAMString _library;
    private ObAMArray _userParameters;
    private ObAMArray _requiredParameters;
    private ObAMArray _optionalParameters;
}
