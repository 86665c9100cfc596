package com.brivavel.accessmgr;

//
// ObAMAuditRule
//
// This class represent audit rules use to specify audit events and attributesto be audited during both authentication and authorization transactions.
//

public class ObAMAuditRule extends ObAMObject implements Cloneable
{
	//
	// Constant
	//

	// Audit events
	static public final int UNDEFINED = 0;
	/**
	 * These codes are the only values addEvent and deserialization accept.
	 */
	static public final int AUTHENTICATION_SUCCESS = 1;
	static public final int AUTHENTICATION_FAILURE = 2;
	static public final int AUTHORIZATION_SUCCESS = 3;
	static public final int AUTHORIZATION_FAILURE = 4;

	/**
	 * This counts UNDEFINED as well, so the valid range is 0..4 (UNDEFINED..NUMBER_OF_AUDIT_EVENTS
	 * - 1).
	 */
	static public final int NUMBER_OF_AUDIT_EVENTS = 5;

	//
	// Compatibility protected constants
	//
	protected static final String kID = "id";
	protected static final String kEvent = "events";
	protected static final String kAttr = "attr";
   	
	//
	// Protected members
	//
	protected ObAMString  _id;
	protected ObAMArray   _events;
	protected ObAMArray   _attributes;

	//
	// Constructors
	//
	public ObAMAuditRule()
	{
		super();
	}

	ObAMAuditRule(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		// Fields are read in the order serialize() writes them: id, events, attributes.
		serializer.startDObject(tag, this);
		_id = serializer.deserializeString(kID);
		// UNDEFINED (0) is inside the accepted range, so it can come back from a stream.
		_events  = ObAMArray.deserializeInts(kEvent, serializer, UNDEFINED, NUMBER_OF_AUDIT_EVENTS - 1);
		_attributes  = ObAMArray.deserializeStrings(kAttr, serializer);
		serializer.endDObject();
	}

	//
	// Serialization
	//
	void serialize(String tag, ObAMSerializedObject serializer)
	{
		serializer.startObject(tag, this);
		serializer.serialize(kID, _id);
		ObAMArray.serializeInts(_events, kEvent, serializer);
		ObAMArray.serializeStrings(_attributes, kAttr, serializer);
		serializer.endObject();
	}
  
	//
	// Cloning --  Returns a copy of this instance of the ObAMAuditRule class
	//
	public Object clone()
	{
		ObAMAuditRule clone = new ObAMAuditRule();
		// Each non-null field is cloned and null fields stay null. The arrays still share their
		// items, as ObAMArray.clone() does.
		clone._id = (_id != null) ? (ObAMString) _id.clone() : null;
		clone._events = (_events != null) ? (ObAMArray) _events.clone() : null;
		clone._attributes = (_attributes != null) ? (ObAMArray) _attributes.clone() : null;
		return clone;
	}

	//
	// Public accessors
	// Accessors defined through this section have public access.
	//

	// getNumberOfEvents() -- Gets the number of audit events defined in this audit rule
	public int getNumberOfEvents()
	{
		return ObAMArray.numberOf(_events);
	}

	// getNumberOfAttributes() -- Get the number of attributes defined in this audit rule
	public int getNumberOfAttributes()
	{
		return ObAMArray.numberOf(_attributes);
	}

	// Get the event in position index
	public int getEvent(int index)
	{
		// Returns -1 when there are no events or the index is out of range.
		return ObAMArray.getInt(_events, index);
	}

	// getAttribute() -- Get the attribute in position index.
	public String getAttribute(int index)
	{
		return ObAMArray.getString(_attributes, index);
	}


	//
	// Public mutators
	// Accessors defined through this section have public access.
	//

	// setIDFrom(ObAMAuditRule) -- Set the ID of this ObAMAuditRule form the specified ObAMAuditRule
	public void setIDFrom(ObAMAuditRule audit)
	{
		// The same ObAMString instance is shared, not copied. A null audit throws
		// NullPointerException.
		_id = audit._id;
	}

	boolean isIDSet()
	{
		// True only when an id exists and is marked set.
		return (_id != null && _id.isSet());
	}
  
	// addEvent(int) -- Add a new audit event
	public void addEvent(int event) throws ObAMException
	{
		// Values outside 0..4 throw ObAMException 403, with "event" as the caller name.
		_events = ObAMArray.add(_events, event, UNDEFINED, NUMBER_OF_AUDIT_EVENTS - 1, "event");
	}

	// removeEvent(int) -- Removes an audit event
	public void removeEvent(int event) throws ObAMException
	{
		// This appends an entry tagged remove; the event is not taken out of the list.
		_events = ObAMArray.remove(_events, event, UNDEFINED, NUMBER_OF_AUDIT_EVENTS - 1, "event");
	}

	// addAttribute(String) -- Add a new user attribute to be audited
	public void addAttribute(String attribute)
	{
		_attributes = ObAMArray.add(_attributes, attribute);
	}

	// removeAttribute(String) -- Remove an attribute from the list of user attributes
	public void removeAttribute(String attribute)
	{
		_attributes = ObAMArray.remove(_attributes, attribute);
	}
	
}
