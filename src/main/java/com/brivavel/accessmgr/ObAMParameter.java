package com.brivavel.accessmgr;

/**
 * This class implements the Access Manager Resource Parameter.
 *
 * @see com.brivavel.accessmgr.ObAMPolicy
 * @see com.brivavel.accessmgr.ObAMResource 
 */
public class ObAMParameter extends ObAMObject implements Cloneable {
    
    /**
     * These keys name the fields in the serialized form and must match between serialize and the
     * deserializing constructor.
     */
    private static final String kName = "name";
    private static final String kValue = "value";

    private ObAMString _name;
    private ObAMString _value;

    /**
     * Constructs an empty parameter with no values set.
     */
    public ObAMParameter() { }


    /**
     * @param     name is the name
     * @param     obj is a ObAMSerializedObject
     */
    ObAMParameter(String name, ObAMSerializedObject obj) 
        throws ObAMException {

        // Name and value are read in the same order serialize writes them, between the matching
        // start and end object calls.
        obj.startDObject(name, this);
        _name = obj.deserializeString(kName);
        _value = obj.deserializeString(kValue);
        obj.endDObject();

    }

    /**
     * @param      name is the name
     * @param      obj is a <code>ObAMSerializedObject</code>
     */
    void serialize(String name, ObAMSerializedObject obj) {
        obj.startObject(name, this);
        obj.serialize(kName, _name);
        obj.serialize(kValue, _value);
        obj.endObject();
    }


    /**
     * Returns a copy of this <code>ObAMParameter</code> object.
     *
     * @return            The copy.
     */
    public Object clone() {
        // Only name and value are copied; the copy keeps the default unset flag and NEW action
        // from ObAMObject.
        ObAMParameter copy = new ObAMParameter();
        copy._name = (_name != null) ? (ObAMString)_name.clone() : null;
        copy._value = (_value != null) ? (ObAMString)_value.clone() : null;
        return copy;
    }


    /**
     * Retrieves the name of the parameter.
     *
     * @return     The name of the parameter.
     */
    public String getName() {
        return ObAMString.get(_name);
    }
    
    /**
     * Retrieves the value of the parameter.
     *
     * @return     The value of the parameter.
     */
    public String getValue() {
        return ObAMString.get(_value);
    }

    
    /**
     * Sets the name of the parameter.
     *
     * @param     name The name of the parameter.
     */
    public void setName(String name) {
        // Replaces the wrapper instead of changing it, so earlier clones keep their own name.
        _name = new ObAMString(name);
    }
    
    /**
     * Sets the value of the parameter.
     *
     * @param     value The value of the parameter.
     */
    public void setValue(String value) {
        _value = new ObAMString(value);
    }
}
