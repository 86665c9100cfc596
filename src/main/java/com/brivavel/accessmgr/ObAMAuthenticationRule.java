/*
 * Describes an authentication rule: a description and a scheme string on top of the id, name and
 * action data inherited from ObAMObjectWithActions. Both constructors turn the inconclusive flag
 * off. Reading and writing share one layout: id, name, desc and scheme first, then the inherited
 * part through super, all inside one tagged object.
 */
package com.brivavel.accessmgr;

//
// ObAMAuthenticationRule
//
// This class deifnes the format for authentication policies
//
public class ObAMAuthenticationRule extends ObAMObjectWithActions implements Cloneable
{
	//
	// Compatibility constants
	//
	private static final String kDescription = "desc";
	private static final String kScheme = "scheme";

	//
	// Private members
	//
	private ObAMString _description;
	private ObAMString _scheme;
	

	//
	// Constructors
	//
	public ObAMAuthenticationRule()
	{
		super();
		hasInconclusive(false);
	}

	ObAMAuthenticationRule(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		serializer.startDObject(tag, this);
		// kID and kName fill the inherited _id and _name fields.
		_id = serializer.deserializeString(kID);
		_name = serializer.deserializeString(kName);
		_description = serializer.deserializeString(kDescription);
		_scheme = serializer.deserializeString(kScheme);
		// The inherited data is read after this class's own four keys, matching serialize, which
		// calls super.serialize after writing them.
		super.deserialize(tag, serializer);
		serializer.endDObject();
		// Repeated here because this constructor runs the implicit super() instead of this(), so
		// the default constructor's call does not happen.
		hasInconclusive(false);

	}


	//
	// Serialization
	//
	void serialize(String tag, ObAMSerializedObject serializer)
	{
		serializer.startObject(tag, this);
		serializer.serialize(kID, _id);
		serializer.serialize(kName, _name);
		serializer.serialize(kDescription, _description);
		serializer.serialize(kScheme, _scheme);
		super.serialize(tag, serializer);
		serializer.endObject();
	}


	//
	// Cloning
	//
	public Object clone()
	{
		ObAMAuthenticationRule clone = new ObAMAuthenticationRule();
		clone._description = (_description != null) ? (ObAMString) _description.clone() : null;
		clone._scheme = (_scheme != null) ? (ObAMString) _scheme.clone() : null;        
		// The clone sets only the description and scheme itself; the inherited id, name and action
		// state are left to copyTo.
		copyTo(clone);
		return clone;
	}


	//
	// Public accessors
	//
	public String getDescription()
	{
		return ObAMString.get(_description);
	}

	public String getScheme()
	{
		return ObAMString.get(_scheme);
	}

	boolean isIDSet()
	{
		// False whenever _id is null, before the wrapper's own isSet is consulted.
		return (_id != null && _id.isSet());
	}

	//
	// Public mutators
	//
	public void setDescription(String Description)
	{
		_description = new ObAMString(Description);
	}

	public void setScheme(String Scheme)
	{
		_scheme = new ObAMString(Scheme);
	}

}
