/*
 * Describes one action as an id, a type, a name, a string value and a value type whose bounds are
 * UNDEFINED and ATTRIBUTE, 0 and 2. The package-private constructor reads it from an
 * ObAMSerializedObject, serialize writes it back with the same keys, and the setters replace
 * single fields. The id has no getter or plain setter; it arrives only from a stream or through
 * setIDFrom.
 */
package com.brivavel.accessmgr;

public class ObAMAction extends ObAMObject implements Cloneable
{
  private ObAMString _id;
  private ObAMString _type;
  private ObAMString _name;
  private ObAMString _value;
  private ObAMInt _valueType;

  public static final int UNDEFINED = 0;
  public static final int FIXEDVALUE = 1;
  public static final int ATTRIBUTE = 2;

  private static final String kID = "id";
  private static final String kType = "type";
  private static final String kName = "name";
  private static final String kValue = "value";
  private static final String kValueType = "vtype";

  public ObAMAction() 
  {
    super();
  }

  ObAMAction(String name, ObAMSerializedObject obj) throws ObAMException 
  {
    obj.startDObject(name, this);
    _id = obj.deserializeString(kID);
    _type = obj.deserializeString(kType);
    _name = obj.deserializeString(kName);
    _value = obj.deserializeString(kValue);
    // The value type is read with bounds UNDEFINED and ATTRIBUTE, 0 and 2, the same bounds
    // setValueType uses.
    _valueType = obj.deserializeInt(kValueType, UNDEFINED, ATTRIBUTE);
    obj.endDObject();
  }
  
  void serialize(String name, ObAMSerializedObject obj)
  {
    obj.startObject(name, this);

    obj.serialize(kID, _id);
    obj.serialize(kType, _type);
    obj.serialize(kName, _name);
    obj.serialize(kValue, _value);
    obj.serialize(kValueType, _valueType);

    obj.endObject();
  }


  public Object clone() 
  {
    ObAMAction clonedObj = new ObAMAction();
    clonedObj._id = (_id != null) ? (ObAMString)_id.clone() : null;
    clonedObj._type = (_type != null) ? (ObAMString)_type.clone() : null;
    clonedObj._name = (_name != null) ? (ObAMString)_name.clone() : null;
    clonedObj._value = (_value != null) ? (ObAMString)_value.clone() : null;
    clonedObj._valueType = (_valueType != null) ?
                            (ObAMInt)_valueType.clone() : null;
    return clonedObj;
  }


  public String getType() 
  {
    return ObAMString.get(_type);
  }


  public String getName() 
  {
    return ObAMString.get(_name);
  }


  public String getValue() 
  {
    return ObAMString.get(_value);
  }


  public int getValueType() 
  {
    return ObAMInt.get(_valueType);
  }


  /**
   * Shares src's id object instead of copying it; src must be non-null or a NullPointerException
   * follows.
   */
  public void setIDFrom(ObAMAction src) 
  {
    _id = src._id;
  }


  boolean isIDSet() 
  {
    return ((_id != null) && _id.isSet());
  }


  public void setType(String type) 
  {
    _type = new ObAMString(type);
  }
  

  public void setName(String name) 
  {
    _name = new ObAMString(name);
  }


  public void setValue(String value) 
  {
    _value = new ObAMString(value);
  }
  

  /**
   * Uses the same 0 to 2 bounds as the reading constructor, with "valueType" as the field label.
   * The declared ObAMException can come only from this ObAMInt constructor.
   */
  public void setValueType(int vt) throws ObAMException 
  {
    _valueType = new ObAMInt(vt, UNDEFINED, ATTRIBUTE, "valueType");
  }
}
