/*
 * Holds one set of access conditions: an id plus five lists, with persons and groups as
 * ObAMIdentity entries and roles, rules and IP addresses as plain strings. The package-private
 * constructor fills an instance from an ObAMSerializedObject. Otherwise an instance starts empty
 * and is filled through the add and remove methods, and serialize writes the same keys back out.
 * All list work goes through ObAMArray's static helpers, which take the current array and return
 * the one to store. clone copies each wrapper so the copy can be changed apart from the original.
 */
package com.brivavel.accessmgr;

public class ObAMAccessConditions extends ObAMObject implements Cloneable
{
  
  /**
   * Stays null unless read from a stream or taken over by setIDFrom; no method here builds a new
   * id.
   */
  private ObAMString _id;
  private ObAMArray _persons;
  private ObAMArray _groups;
  private ObAMArray _roles;
  private ObAMArray _rules;
  private ObAMArray _IPaddresses;

  /**
   * Keys shared by the reading constructor and serialize; both must use the same string for a
   * field to survive a round trip.
   */
  private static final String kID = "id";
  private static final String kRole = "role";
  private static final String kPerson = "person";
  private static final String kGroup = "group";
  private static final String kRule = "rule";
  private static final String kIPaddress = "ip";

  public ObAMAccessConditions() 
  {
    super();
  }

  ObAMAccessConditions(String name, ObAMSerializedObject obj) throws ObAMException 
  {
    // Every read below happens between startDObject and endDObject on obj. Persons and groups are
    // read as identities and the other three lists as strings.
    obj.startDObject(name, this);

    _id = obj.deserializeString(kID);
    _persons = ObAMArray.deserializeIdentities(kPerson, obj);
    _groups = ObAMArray.deserializeIdentities(kGroup, obj);
    _roles = ObAMArray.deserializeStrings(kRole, obj);
    _rules = ObAMArray.deserializeStrings(kRule, obj);
    _IPaddresses = ObAMArray.deserializeStrings(kIPaddress, obj);

    obj.endDObject();
  }
  

  void serialize(String name, ObAMSerializedObject obj)
  {
    // Writes in the same key order the constructor reads, each list with the identity or string
    // helper that matches its element type.
    obj.startObject(name, this);

    obj.serialize(kID, _id);
    ObAMArray.serializeIdentities(_persons, kPerson, obj);
    ObAMArray.serializeIdentities(_groups, kGroup, obj);
    ObAMArray.serializeStrings(_roles, kRole, obj);
    ObAMArray.serializeStrings(_rules, kRule, obj);
    ObAMArray.serializeStrings(_IPaddresses, kIPaddress, obj);

    obj.endObject();
  }


  public Object clone() 
  {
    ObAMAccessConditions clonedObj = new ObAMAccessConditions();

    // Each non-null field is replaced by its own clone and a null field stays null, so the copy
    // holds none of this object's wrapper instances.
    clonedObj._id = (_id != null) ?
                     (ObAMString)_id.clone() : null;
    clonedObj._persons = (_persons != null) ? (ObAMArray)_persons.clone() : null;
    clonedObj._groups = (_groups != null) ? (ObAMArray)_groups.clone() : null;
    clonedObj._roles = (_roles != null) ? 
                        (ObAMArray)_roles.clone() : null;
    clonedObj._rules = (_rules != null) ?
                        (ObAMArray)_rules.clone() : null;
    clonedObj._IPaddresses = (_IPaddresses != null) ?
                             (ObAMArray)_IPaddresses.clone() : null;
    return clonedObj;
  }


  public int getNumberOfPersons() 
  {
    return ObAMArray.numberOf(_persons);
  }


  public int getNumberOfGroups() 
  {
    return ObAMArray.numberOf(_groups);
  }


  public int getNumberOfRoles() 
  {
    return ObAMArray.numberOf(_roles);
  }


  public int getNumberOfRules() 
  {
    return ObAMArray.numberOf(_rules);
  }

  
  public int getNumberOfIPaddresses() 
  {
    return ObAMArray.numberOf(_IPaddresses);
  }


  public ObAMIdentity getPerson(int n) 
  {
    return (ObAMIdentity)ObAMArray.get(_persons, n);
  }


  public ObAMIdentity getGroup(int n) 
  {
    return (ObAMIdentity)ObAMArray.get(_groups, n);
  }


  public String getRole(int n) 
  {
    return ObAMArray.getString(_roles, n);
  }


  public String getRule(int n) 
  {
    return ObAMArray.getString(_rules, n);
  }


  public String getIPaddress(int n) 
  {
    return ObAMArray.getString(_IPaddresses, n);
  }


  /**
   * Shares src's id object rather than copying it; src must be non-null or a NullPointerException
   * follows.
   */
  public void setIDFrom(ObAMAccessConditions src) 
  {
    _id = src._id;
  }


  /**
   * True only when an id object exists and reports itself set; a freshly constructed instance
   * gives false because _id starts null.
   */
  boolean isIDSet() 
  {
    return ((_id != null) && _id.isSet());
  }


  /**
   * The identity helpers take the key and are declared to throw ObAMException. The role, rule and
   * IP helpers take no key and throw nothing checked.
   */
  public void addPerson(ObAMIdentity identity) throws ObAMException 
  {
    _persons = ObAMArray.add(_persons, identity, kPerson);
  }


  public void addGroup(ObAMIdentity identity) throws ObAMException 
  {
    _groups = ObAMArray.add(_groups, identity, kGroup);
  }


  public void addRole(String role) 
  {
    _roles = ObAMArray.add(_roles, role);
  }


  public void addRule(String rule) 
  {
    _rules = ObAMArray.add(_rules, rule);
  }


  public void addIPAddress(String ip) 
  {
    _IPaddresses = ObAMArray.add(_IPaddresses, ip);
  }


  public void removePerson(ObAMIdentity identity) throws ObAMException 
  {
    _persons = ObAMArray.remove(_persons, identity, kPerson);
  }


  public void removeGroup(ObAMIdentity identity) throws ObAMException 
  {
    _groups = ObAMArray.remove(_groups, identity, kGroup);
  }


  public void removeRole(String role) 
  {
    _roles = ObAMArray.remove(_roles, role);
  }


  public void removeRule(String rule) 
  {
    _rules = ObAMArray.remove(_rules, rule);
  }
  

  public void removeIPAddress(String ip) 
  {
    _IPaddresses = ObAMArray.remove(_IPaddresses, ip);
  }
}
