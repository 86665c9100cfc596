package com.brivavel.accessmgr;

/**
 * Class representing a resource type object.
 * <p>
 * A resource type object holds the name, display name, matching flag
 * and operations of a resource type.
 * <p>
 * @see AccessManager
 * @see ObAMResource
 */
public class ObAMResourceType extends ObAMObject implements Cloneable {
  /**
   * Serialized keys. Each must match between serialize and the deserializing constructor.
   */
  private static final String kID = "id";
  private static final String kName = "name";
  private static final String kDisplayName = "disp";
  private static final String kCase = "case";
  private static final String kOperation = "op";
 
  private ObAMString _id;
  private ObAMString _name;
  private ObAMString _displayName;
  private ObAMBoolean _caseSensitiveMatching;
  private ObAMArray _operations;

  /**
   * Constructor
   */
  public ObAMResourceType() {
  }

  // deserializing constructor
  ObAMResourceType(String tag, ObAMSerializedObject s) throws ObAMException {
    s.startDObject(tag, this);
    _id = s.deserializeString(kID);
    _name = s.deserializeString(kName);
    _displayName = s.deserializeString(kDisplayName);
    _caseSensitiveMatching = s.deserializeBoolean(kCase);
    // Operations are read as an array of strings, matching serializeStrings in serialize and
    // getString in getOperation.
    _operations = ObAMArray.deserializeStrings(kOperation, s);
    s.endDObject();
  }

  void serialize(String k, ObAMSerializedObject s) {
    s.startObject(k, this);
    s.serialize(kID, _id);
    s.serialize(kName, _name);
    s.serialize(kDisplayName, _displayName);
    s.serialize(kCase, _caseSensitiveMatching);
    ObAMArray.serializeStrings(_operations, kOperation, s);
    s.endObject();
  }

  /**
   * Returns a clone of this object.
   *
   * @return a clone of this object
   */
  public Object clone() {
    // This class has no setters, so a type made with the public constructor keeps every field
    // null. Only the deserializing constructor and clone() fill them.
    ObAMResourceType o = new ObAMResourceType();

    o._id = (_id != null) ? (ObAMString) _id.clone() : null;
    o._name = (_name != null) ? (ObAMString) _name.clone() : null;
    o._displayName = (_displayName != null) ? (ObAMString) _displayName.clone() : null;
    o._operations = (_operations != null) ? (ObAMArray) _operations.clone() : null;
    // Copied last, but every field must still appear here or the clone drops it.
    o._caseSensitiveMatching = 
      (_caseSensitiveMatching != null) ? (ObAMBoolean) _caseSensitiveMatching.clone() : null;
 
    return o;
  }

  // getters

  /**
   * Returns the resource type name.
   * <p>
   * @return the resource type name
   */
  public String getName() {
    return ObAMString.get(_name);
  }

  /**
   * Returns the resource type display name.
   * <p>
   * @return the resource type display name
   */
  public String getDisplayName() {
    return ObAMString.get(_displayName);
  }

  /**
   * Returns the case-sensitive matching flag.
   * <p>
   * @return the case-sensitive matching flag
   */
  public boolean getCaseSensitiveMatching() {
    return ObAMBoolean.get(_caseSensitiveMatching);
  }

  /**
   * Returns the number of operations.
   * <p>
   * @return the number of operations
   */
  public int getNumberOfOperations() {
    return ObAMArray.numberOf(_operations);
  }

  /**
   * Returns the specified operation.
   * <p>
   * @param index zero-based index to the operation
   * @return the operation
   */
  public String getOperation(int index) {
    // The index is zero-based, and range handling is left to ObAMArray.getString.
    return ObAMArray.getString(_operations, index);
  }
}
