package com.brivavel.accessmgr;

/**
 * This class defines a host identifier.
 */
public class ObAMHostIdentifier extends ObAMObject
{
    /**
     * Default constructor.
     */
    public ObAMHostIdentifier ()
    {
    }

    /**
     * Serialization constructor.
     * @param  attr     the attribute name of the serialized object
     * @param  serialized the serialized object to deserialize
     * @exception ObAMException thrown if the serialized object is malformed
     */
    ObAMHostIdentifier (String		      attr,
			ObAMSerializedObject  serialized)
	throws ObAMException
    {
	// There are no setters, so the name, description and hostnames come only from this constructor
	// or from clone().
	serialized.startDObject(attr, this);
	_id = serialized.deserializeString(kID);
	_name = serialized.deserializeString(kName);
	_description = serialized.deserializeString(kDescription);
	_hostnames = ObAMArray.deserializeStrings(kHost, serialized);
	serialized.endDObject();
    }

    /**
     * Serialize the object.
     * @param attr	the attribute name of the serialized object
     * @param serialized the serialized object into which to serialize
     */
    void serialize (String		attr,
		    ObAMSerializedObject  serialized)
    {
	// Keys and order match the serialization constructor. _hostnames is passed even when null.
	serialized.startObject(attr, this);
	serialized.serialize(kID, _id);
	serialized.serialize(kName, _name);
	serialized.serialize(kDescription, _description);
	ObAMArray.serializeStrings(_hostnames, kHost, serialized);
	serialized.endObject();
    }

    /**
     * Create a copy of the object.
     * @return an exact copy of the object (not a shallow clone)
     */
    public Object clone ()
    {
	// The copy is built by hand and Object.clone is never called, so the Cloneable check does not
	// apply. All four fields are cloned, and null stays null.
	ObAMHostIdentifier copy = new ObAMHostIdentifier();
	copy._id = _id != null ? (ObAMString)_id.clone() : null;
	copy._name = _name != null ? (ObAMString)_name.clone() : null;
	copy._description = _description != null
	    ? (ObAMString)_description.clone() : null;
	copy._hostnames = _hostnames != null
	    ? (ObAMArray)_hostnames.clone() : null;

	return copy;
    }

    /**
     * Get the name of the host identifier.
     * @return the name of the host identifier
     */
    public String getName ()
    {
	return ObAMString.get(_name);
    }

    /**
     * Get the description of the host identifier.
     * @return    the description of this host identifier
     */
    public String getDescription ()
    {
	return ObAMString.get(_description);
    }

    /**
     * Check the number of hostnames included in the hostname list.
     * @return    count of hostnames included in the list
     */
    public int getNumberOfHostnames()
    {
	return ObAMArray.numberOf(_hostnames);
    }

    /**
     * Get a hostname of the host identifier.
     * @param  index    the zero-based index of the hostname to return
     * @return the hostname specified in the hostname list
     */
    public String getHostname(int index)
    {
	// The index is zero-based and runs up to getNumberOfHostnames() - 1.
	return ObAMArray.getString(_hostnames, index);
    }

    // Field names for serialization
    private static final String kID = "id";
    private static final String kName = "name";
    private static final String kDescription = "desc";
    private static final String kHost = "host";

    // Class data
    private ObAMString _id;
    private ObAMString _name;
    private ObAMString _description;
    private ObAMArray _hostnames;
}
