/*
 * Holds one plugin entry of an authentication scheme: an order number, a name and a parameter
 * string, each kept in a wrapper that stays null until set or read. The deserializing constructor
 * reads the fields in the same order serialize writes them, order, name and then parms, inside one
 * tagged object.
 */
package com.brivavel.accessmgr;

//
// ObAMAuthenticationPlugin
//
// This class represent a authentication plugin in the context of a authentication scheme
//

public class ObAMAuthenticationPlugin extends ObAMObject implements Cloneable
{
	//
	// Compatibility constants
	//
	private static final String kOrder = "order";
	private static final String kName = "name";
	private static final String kParameters = "parms";


	//
	// Private members
	//
	private ObAMInt _order;
	private ObAMString _name;
	private ObAMString _parameters;


	//
	// Constructors
	//
	public ObAMAuthenticationPlugin()
	{
		super();
	}

	ObAMAuthenticationPlugin(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		serializer.startDObject(tag, this);
		// The range passed for order is 0 to Integer.MAX_VALUE inclusive, which leaves out
		// negative values.
		_order  = serializer.deserializeInt(kOrder, 0, Integer.MAX_VALUE);
		_name = serializer.deserializeString(kName);
		_parameters = serializer.deserializeString(kParameters);
		serializer.endDObject();
	}


	//
	// Serialization
	//
	void serialize(String tag, ObAMSerializedObject serializer)
	{
		serializer.startObject(tag, this);
		serializer.serialize(kOrder, _order);
		serializer.serialize(kName, _name);
		serializer.serialize(kParameters, _parameters);
		serializer.endObject();
	}


	//
	// Cloning
	//
	public Object clone()
	{
		ObAMAuthenticationPlugin clone = new ObAMAuthenticationPlugin();
		// Each wrapper is cloned separately, so changes to the copy leave this plugin alone; null
		// fields stay null.
		clone._order = (_order != null) ? (ObAMInt) _order.clone() : null;
		clone._name = (_name != null) ? (ObAMString) _name.clone() : null;
		clone._parameters = (_parameters != null) ? (ObAMString) _parameters.clone() : null;

		return clone;
	}


	//
	// Public accessors
	//
	public int getOrder()
	{
		return ObAMInt.get(_order);
	}

	public String getName()
	{
		return ObAMString.get(_name);
	}

	public String getParameters()
	{
		return ObAMString.get(_parameters);
	}


	//
	// Public mutators
	//
	public void setOrder(int Order)
	{
		// Each setter installs a new wrapper instead of changing the old one, so a wrapper held
		// elsewhere keeps its value.
		_order = new ObAMInt(Order);
	}

	public void setName(String Name)
	{
		_name = new ObAMString(Name);
	}

	public void setParameters(String Parameters)
	{
		_parameters = new ObAMString(Parameters);
	}

}
