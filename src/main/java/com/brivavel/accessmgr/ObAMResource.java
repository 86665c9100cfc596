package com.brivavel.accessmgr;

/**
 * Class representing a resource object.
 * <p>
 * A resource object holds the type, host, URL prefix and description
 * of a resource.
 * <p>
 * @see AccessManager
 * @see ObAMResourceType
 * @see ObAMPolicyDomain
 */
public class ObAMResource extends ObAMObject implements Cloneable {
  /**
   * Serialized keys. Each must match between serialize and the deserializing constructor.
   */
  private static final String kID = "id";
  private static final String kResourceType = "type";
  private static final String kHostID = "host";
  private static final String kURLprefix = "url";
  private static final String kDescription = "desc";

  private ObAMString _id;
  private ObAMString _resourceType;
  private ObAMString _hostID;
  private ObAMString _URLprefix;
  private ObAMString _description;
 
  /**
   * Constructor
   */
  public ObAMResource() {
  }

  // deserializing constructor
  ObAMResource(String tag, ObAMSerializedObject s) throws ObAMException {
    s.startDObject(tag, this);
    _id = s.deserializeString(kID);
    _resourceType = s.deserializeString(kResourceType);
    _hostID = s.deserializeString(kHostID);
    _URLprefix = s.deserializeString(kURLprefix);
    _description = s.deserializeString(kDescription);
    s.endDObject();
  }

  /**
   * All five fields are written without null checks, in the order the deserializing constructor
   * reads them.
   */
  void serialize(String k, ObAMSerializedObject s) {
    s.startObject(k, this);
    s.serialize(kID, _id);
    s.serialize(kResourceType, _resourceType);
    s.serialize(kHostID, _hostID);
    s.serialize(kURLprefix, _URLprefix);
    s.serialize(kDescription, _description);
    s.endObject();
  }

  /**
   * Returns a clone of this object.
   *
   * @return a clone of this object
   */
  public Object clone() {
    // Only the fields copied here reach the clone, so a new field needs a line below.
    ObAMResource o = new ObAMResource();

    o._id = (_id != null) ? (ObAMString) _id.clone() : null;
    o._resourceType = (_resourceType != null) ? (ObAMString) _resourceType.clone() : null;
    o._hostID = (_hostID != null) ? (ObAMString) _hostID.clone() : null;
    o._URLprefix = (_URLprefix != null) ? (ObAMString) _URLprefix.clone() : null;
    o._description = (_description != null) ? (ObAMString) _description.clone() : null;
 
    return o;
  }

  // getters

  /**
   * Returns the resource type.
   * <p>
   * @return the resource type
   */
  public String getResourceType() {
    return ObAMString.get(_resourceType);
  }

  /**
   * Returns the resource host.
   * <p>
   * @return the resource host
   */
  public String getHostID() {
    return ObAMString.get(_hostID);
  }

  /**
   * Returns the resource URL prefix.
   * <p>
   * @return the resource URL prefix
   */
  public String getURLPrefix() {
    return ObAMString.get(_URLprefix);
  }

  /**
   * Returns the resource description.
   * <p>
   * @return the resource description
   */
  public String getDescription() {
    return ObAMString.get(_description);
  }

  /**
   * Set the ID attribute from the specified resource object.
   * <p>
   * This (mutating) method sets the internal ID attribute to the one
   * of another resource object.
   * <p>
   * @param obj the resource object to obtain the ID from
   */
  public void setIDFrom(ObAMResource obj) {
    // Shares obj's ID instance instead of cloning it. A null obj throws NullPointerException.
    _id = obj._id;
  }

  /**
   * An ID wrapper that exists but reports isSet() false counts as no ID. No public setter writes
   * _id; only setIDFrom, deserialization and clone() do.
   */
  boolean isIDSet() {
    return ((_id != null) && _id.isSet());
  }

  // setters

  /**
   * Set the resource type.
   * <p>
   * This (mutating) method sets the resource type.
   * <p>
   * @param n the new resource type
   */
  public void setResourceType(String n) {
    // A null n still leaves a non-null wrapper in _resourceType.
    _resourceType = new ObAMString(n);
  }

  /**
   * Set the resource host.
   * <p>
   * This (mutating) method sets the resource host.
   * <p>
   * @param n the new resource host
   */
  public void setHostID(String n) {
    _hostID = new ObAMString(n);
  }

  /**
   * Set the resource URL prefix.
   * <p>
   * This (mutating) method sets the resource URL prefix.
   * <p>
   * @param n the new resource URL prefix
   */
  public void setURLPrefix(String n) {
    _URLprefix = new ObAMString(n);
  }

  /**
   * Set the resource description.
   * <p>
   * This (mutating) method sets the resource description.
   * <p>
   * @param n the new resource description
   */
  public void setDescription(String n) {
    _description = new ObAMString(n);
  }
}
