package com.brivavel.accessmgr;

/**
 * A class defining an authorization rule.
 */
public class ObAMAuthorizationRule extends ObAMObjectWithActions implements Cloneable
{
    /**
     * Default constructor.
     */
    public ObAMAuthorizationRule ()
    {
        // Both constructors end with this call, so a new rule and a deserialized one start out
        // alike here.
        hasInconclusive(false);
    }

    /**
     * Serialization constructor.
     * @param attr	the attribute name of the serialized object
     * @param serialized the serialized object to deserialize
     * @exception	ObAMException thrown if the serialized object
     *                    is malformed
     */
    ObAMAuthorizationRule (String         attr,
			   ObAMSerializedObject  serialized)
	throws ObAMException
    {
	// Reads the keys that serialize() writes. A key added to or renamed in one method must change
	// in the other too, or written rules stop reading back.
	serialized.startDObject(attr, this);
	_id = serialized.deserializeString(kID);
	_name = serialized.deserializeString(kName);
	_description = serialized.deserializeString(kDescription);
	_enabled = serialized.deserializeBoolean(kEnabled);
	_allowTakesPrecedence = serialized.deserializeBoolean(kAllowTakes);
	// Optional parts are built only when present and otherwise stay null, matching serialize(),
	// which writes them only when non-null.
	if (serialized.hasObject(kTiming))
	    _timingConditions = new ObAMTimingConditions(kTiming, serialized);
	if (serialized.hasObject(kAllow))
	    _allowAccessConditions = new ObAMAccessConditions(kAllow,
							      serialized);
	if (serialized.hasObject(kDeny))
	    _denyAccessConditions = new ObAMAccessConditions(kDeny, serialized);
	// The scheme name is read with no presence test, unlike the condition objects and the scheme
	// parameters.
	_authzScheme = serialized.deserializeString(kScheme);
	if (serialized.hasObject(kSchemeParameter))
	    _schemeParameters = ObAMArray.deserializeParameters(
							 kSchemeParameter,
							 serialized);

	// Deserialize the remaining object contents.
	super.deserialize(attr, serialized);
	// Closed only after the superclass has read its part, so the fields of both classes share one
	// serialized object.
	serialized.endDObject();

	// Runs after super.deserialize, so it comes after anything the superclass read.
	hasInconclusive(false);
    }

    /**
     * Serialize the object.
     * @param attr	the attribute name of the serialized object
     * @param serialized the serialized object into which to serialize
     */
    void serialize (String		  attr,
		    ObAMSerializedObject  serialized)
    {
	// Order and keys mirror the serialization constructor. Null condition objects and null scheme
	// parameters are left out rather than written empty.
	serialized.startObject(attr, this);
	serialized.serialize(kID, _id);
	serialized.serialize(kName, _name);
	serialized.serialize(kDescription, _description);
	serialized.serialize(kEnabled, _enabled);
	serialized.serialize(kAllowTakes, _allowTakesPrecedence);
	if (_timingConditions != null)
	    _timingConditions.serialize(kTiming, serialized);
	if (_allowAccessConditions != null)
	    _allowAccessConditions.serialize(kAllow, serialized);
	if (_denyAccessConditions != null)
	    _denyAccessConditions.serialize(kDeny, serialized);
	serialized.serialize(kScheme, _authzScheme);
	if (_schemeParameters != null)
	    ObAMArray.serializeParameters(_schemeParameters, kSchemeParameter,
					  serialized);
	// Serialize the remaining object contents.
	super.serialize(attr, serialized);
	// The superclass writes its contents before the object is closed, inside the same object as
	// this class's fields.
	serialized.endObject();
    }

    /**
     * Create a copy of the object.
     * @return a copy of the object (not a shallow clone)
     */
    public Object clone ()
    {
	// Each field is cloned rather than shared, so changing the copy's conditions or parameters
	// leaves this rule untouched. Null fields stay null.
	ObAMAuthorizationRule	copy = new ObAMAuthorizationRule();
	copy._description = _description != null
	    ? (ObAMString)_description.clone() : null;
	copy._enabled = _enabled != null
	    ? (ObAMBoolean)_enabled.clone() : null;
	copy._allowTakesPrecedence = _allowTakesPrecedence != null
	    ? (ObAMBoolean)_allowTakesPrecedence.clone() : null;
	copy._timingConditions = _timingConditions != null
	    ? (ObAMTimingConditions)_timingConditions.clone() : null;
	copy._allowAccessConditions = _allowAccessConditions != null
	    ? (ObAMAccessConditions)_allowAccessConditions.clone() : null;
	copy._denyAccessConditions = _denyAccessConditions != null
	    ? (ObAMAccessConditions)_denyAccessConditions.clone() : null;
	copy._authzScheme = _authzScheme != null
	    ? (ObAMString)_authzScheme.clone() : null;
	copy._schemeParameters = _schemeParameters != null
	    ? (ObAMArray)_schemeParameters.clone() : null;

	copyTo(copy);

	return copy;
    }

    /**
     * Get the description of the authorization rule.
     * @return the description of the authorization rule
     */
    public String getDescription ()
    {
	return ObAMString.get(_description);
    }

    /**
     * Check whether the rule is enabled.
     * @return true if the rule is enabled
     */
    public boolean getEnabled ()
    {
	// An unset flag reads as false, so it cannot be told apart from an explicit false here.
	return ObAMBoolean.get(_enabled);
    }

    /**
     * Check whether allow applies even if deny succeeds.
     * @return true if allow applies even if deny succeeds
     */
    public boolean getAllowTakesPrecedence ()
    {
	return ObAMBoolean.get(_allowTakesPrecedence);
    }

    /**
     * Get the timing conditions that must be true if this rule is to apply.
     * @return the timing conditions for the rule
     */
    public ObAMTimingConditions getTimingConditions ()
    {
	// Returns the held object, not a copy, so changes made through it change this rule.
	return _timingConditions;
    }

    /**
     * Get the conditions that must be true for allow.
     * @return the conditions that must be true for allow
     */
    public ObAMAccessConditions getAllowAccessConditions ()
    {
	return _allowAccessConditions;
    }

    /**
     * Get the conditions that must be true for deny.
     * @return the conditions that must be true for deny
     */
    public ObAMAccessConditions getDenyAccessConditions ()
    {
	return _denyAccessConditions;
    }

    /**
     * Get the identifier of the authorization scheme for this rule.
     * @return the name of the authorization scheme for this rule
     */
    public String getAuthorizationScheme ()
    {
	return ObAMString.get(_authzScheme);
    }

    /**
     * Get the number of parameters included in scheme parameters.
     * @return number of parameters included in scheme parameters
     */
    public int getNumberOfSchemeParameters ()
    {
	return ObAMArray.numberOf(_schemeParameters);
    }

    /**
     * Get the name and value of a scheme parameter.
     * @param index    the zero-based index of the data item
     * @return the scheme parameter specified by this reference
     */
    public ObAMParameter getSchemeParameter (int index)
    {
	return (ObAMParameter)ObAMArray.get(_schemeParameters, index);
    }

    /**
     * Check the authorization scheme specification.
     * @exception 	ObAMException thrown if both the access conditions
     *                    and the authorization scheme are set.
     */
    private void check ()
	throws ObAMException
    {
	// A rule uses either access conditions (allow, deny, allow-takes-precedence) or an
	// authorization scheme (name or parameters), never both. Timing conditions take no part in the
	// test. The setters assign before calling this, so when it throws, the new value is already
	// stored.
	if ((_allowTakesPrecedence != null ||
	     _allowAccessConditions != null ||
	     _denyAccessConditions != null) &&
	    (_authzScheme != null || _schemeParameters != null))
	    throw new ObAMException(
		ObAMException.AUTHZ_SCHEME_CONFLICT,
		_name._value);
    }

    /**
     * Set the description of the authorization rule.
     * @param description    the description of this authorization rule
     */
    public void setDescription (String	description)
    {
	_description = new ObAMString(description);
    }

    /**
     * Enable or disable the authorization rule.
     * @param enabled	true if the authorization rule is to be enabled
     */
    public void setEnabled (boolean		enabled)
    {
	_enabled = new ObAMBoolean(enabled);
    }

    /**
     * Declare whether authorization applies even if deny succeeds.
     * @param allow	     true if allow applies even if deny succeeds
     * @exception 	ObAMException thrown if the authorization scheme
     *                    is already defined for this rule
     */
    public void setAllowTakesPrecedence (boolean	allow)
	throws ObAMException
    {
	// Stored first and then checked, so a conflicting call throws with the flag already set.
	_allowTakesPrecedence = new ObAMBoolean(allow);
	check();
    }

    /**
     * Declare the timing conditions that must be true if this rule is to apply.
     * @param timingConditions    the timing conditions for the policy
     * @exception 	ObAMException thrown if the access conditions and the
     *                    authorization scheme are both set for this rule
     */
    public void setTimingConditions (ObAMTimingConditions timingConditions)
	throws ObAMException
    {
	// Null clears the timing conditions. A non-null object is kept by reference unless it is
	// already set.
	if (timingConditions != null) {
	    // If not new, make a copy before modifying the object.
	    timingConditions.checkSet("timingConditions");
	    // An object that is already set is cloned, so the setSet and setAction calls below do not
	    // alter the caller's object. A fresh object is taken as-is and is then shared with the
	    // caller.
	    _timingConditions = timingConditions.isSet()
		? (ObAMTimingConditions)timingConditions.clone()
		: timingConditions;
	    _timingConditions.setSet();
	    // The action depends on whether the object already has an ID.
	    _timingConditions.setAction(_timingConditions.isIDSet()
					? MODIFY
					: ADD);
	} else {
	    _timingConditions = null;
	}
	// Timing conditions are not part of the conflict test, so this throws only when the other
	// fields already conflict.
	check();
    }

    /**
     * Set the conditions that must be true for allow.
     * @param accessConditions   the conditions that must be true for allow
     * @exception 	ObAMException thrown if the authorization scheme
     *                    is already defined for this rule
     */
    public void setAllowAccessConditions (ObAMAccessConditions accessConditions)
	throws ObAMException
    {
	if (accessConditions != null) {
	    // If not new, make a copy before modifying the object.
	    accessConditions.checkSet("allowAccessConditions");
	    // The same ownership rule as for timing conditions: an already-set object is copied, a
	    // fresh one is shared.
	    _allowAccessConditions = accessConditions.isSet()
		? (ObAMAccessConditions)accessConditions.clone()
		: accessConditions;
	    _allowAccessConditions.setSet();
	    // The action depends on whether the object already has an ID.
	    _allowAccessConditions.setAction(_allowAccessConditions.isIDSet()
					     ? MODIFY
					     : ADD);
	} else {
	    _allowAccessConditions = null;
	}
	// Throws if a scheme name or scheme parameters are present, with the allow conditions already
	// stored.
	check();
    }

    /**
     * Set the conditions that must be true for deny.
     * @param accessConditions   the conditions that must be true for deny
     * @exception 	ObAMException thrown if the authorization scheme
     *                    is already defined for this rule
     */
    public void setDenyAccessConditions (ObAMAccessConditions accessConditions)
	throws ObAMException
    {
	if (accessConditions != null) {
	    // If not new, make a copy before modifying the object.
	    accessConditions.checkSet("denyAccessConditions");
	    // The same ownership rule as for the allow conditions.
	    _denyAccessConditions = accessConditions.isSet()
		? (ObAMAccessConditions)accessConditions.clone()
		: accessConditions;
	    _denyAccessConditions.setSet();
	    // The action depends on whether the object already has an ID.
	    _denyAccessConditions.setAction(_denyAccessConditions.isIDSet()
					    ? MODIFY
					    : ADD);
	} else {
	    _denyAccessConditions = null;
	}
	// Throws if a scheme name or scheme parameters are present, with the deny conditions already
	// stored.
	check();
    }

    // Attribute field names for serialization.
    private static final String	kDescription = "desc";
    /**
     * These keys are both written and read by this class. Changing one makes data written with the
     * old key unreadable.
     */
    private static final String	kEnabled = "enab";
    private static final String	kAllowTakes = "takes";
    private static final String	kTiming = "time";
    private static final String	kAllow = "allow";
    private static final String	kDeny = "deny";
    private static final String	kScheme = "scheme";
    private static final String	kSchemeParameter = "param";

    // Class data
    private ObAMString			_description;
    /**
     * Every field may be null, meaning not given. The getters then return false or null.
     */
    private ObAMBoolean			_enabled;
    private ObAMBoolean			_allowTakesPrecedence;
    private ObAMTimingConditions	_timingConditions;
    private ObAMAccessConditions	_allowAccessConditions;
    private ObAMAccessConditions	_denyAccessConditions;
    private ObAMString			_authzScheme;
    private ObAMArray			_schemeParameters;
}
