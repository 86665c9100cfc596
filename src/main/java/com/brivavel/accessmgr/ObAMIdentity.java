package com.brivavel.accessmgr;

/**
 * An identity corresponding to a single user.
 */
public class ObAMIdentity extends ObAMObject implements Cloneable
{
    /**
     * Default constructor.
     */
    public ObAMIdentity ()
    {
    }

    /**
     * Serialization constructor.
     * @param attr	the attribute name of the serialized object
     * @param serialized the serialized object to deserialize
     * @exception ObAMException thrown if the serialized object is malformed
     */
    ObAMIdentity (String attr,
		  ObAMSerializedObject serialized)
	throws ObAMException
    {
	// Reads the three keys serialize() writes. A missing key leaves the matching getter returning
	// whatever ObAMString.get gives for null.
	serialized.startDObject(attr, this);
	_UID = serialized.deserializeString(kUID);
	_name = serialized.deserializeString(kName);
	_loginID = serialized.deserializeString(kLoginID);
	serialized.endDObject();
    }
	
    /**
     * Serialize the object.
     * @param attr	the attribute name of the serialized object
     * @param serialized the serialized object into which to serialize
     */
    void serialize (String attr,
		    ObAMSerializedObject serialized)
    {
	// Keys and order match the serialization constructor.
	serialized.startObject(attr, this);
	serialized.serialize(kUID, _UID);
	serialized.serialize(kName, _name);
	serialized.serialize(kLoginID, _loginID);
	serialized.endObject();
    }

    /**
     * Create a copy of the object.
     * @return an exact copy of the object (not a shallow clone)
     */
    public Object clone ()
    {
	// Each field is cloned, so later setters on either object do not affect the other.
	ObAMIdentity copy = new ObAMIdentity();
	copy._UID = _UID != null ? (ObAMString)_UID.clone() : null;
	copy._name = _name != null ? (ObAMString)_name.clone() : null;
	copy._loginID = _loginID != null ? (ObAMString)_loginID.clone() : null;
	return copy;
    }

    /**
     * Get the UID associated with an identity.
     * @return    the UID of the identity
     */
    public String getUID ()
    {
	return ObAMString.get(_UID);
    }

    /**
     * Get the name associated with an identity.
     * @return    the name of the identity
     */
    public String getName ()
    {
	return ObAMString.get(_name);
    }

    /**
     * Get the loginID associated with an identity.
     * @return    the loginID of the identity
     */
    public String getLoginID ()
    {
	return ObAMString.get(_loginID);
    }

    /**
     * Set the UID for an identity.
     * @param UID    the UID to set for the identity
     */
    public void setUID (String UID)
    {
	// Each setter replaces the wrapper with a new one rather than changing the old one, so earlier
	// clones keep their values.
	_UID = new ObAMString(UID);
    }

    /**
     * Set the loginID for an identity.
     * @param loginID    the loginID to set for the identity
     */
    public void setLoginID (String loginID)
    {
	_loginID = new ObAMString(loginID);
    }

    /**
     * Set the name for an identity.
     * @param name   the name to set for the identity
     */
    public void setName (String name)
    {
	_name = new ObAMString(name);
    }

    // Field names for serialization
    private static final String	kUID = "uid";
    private static final String	kName = "name";
    /**
     * These keys must match between serialize() and the serialization constructor.
     */
    private static final String	kLoginID = "login";
	
    // Class data
    private ObAMString	_UID;
    private ObAMString  _name;
    private ObAMString	_loginID;
}
