/*
 * Holds an administrative rule made of an id plus four lists: persons and groups as ObAMIdentity
 * entries, and roles and rules as strings. It has the same fields and methods as
 * ObAMAccessConditions, without the IP address list. Its lists start null and change only through
 * ObAMArray's static helpers, which take the current array and return the one to store. The
 * package-private constructor reads it, serialize writes it, and clone copies it.
 */
package com.brivavel.accessmgr;

public class ObAMAdminRule extends ObAMObject implements Cloneable
{
  private ObAMString _id;
  private ObAMArray _persons;
  private ObAMArray _groups;
  private ObAMArray _roles;
  private ObAMArray _rules;

  private static final String kID = "id";
  private static final String kRole = "role";
  private static final String kPerson = "person";
  private static final String kGroup = "group";
  private static final String kRule = "rule";

  public ObAMAdminRule() 
  {
    super();
  }

  ObAMAdminRule(String name, ObAMSerializedObject obj) throws ObAMException 
  {
    obj.startDObject(name, this);

    // Roles are read right after the id, ahead of persons and groups, and serialize writes them in
    // that same order; keep the two in step when adding a field.
    _id = obj.deserializeString(kID);
    _roles = ObAMArray.deserializeStrings(kRole, obj);
    _persons = ObAMArray.deserializeIdentities(kPerson, obj);
    _groups = ObAMArray.deserializeIdentities(kGroup, obj);
    _rules = ObAMArray.deserializeStrings(kRule, obj);

    obj.endDObject();
  }
  

  void serialize(String name, ObAMSerializedObject obj)
  {
    obj.startObject(name, this);

    obj.serialize(kID, _id);
    ObAMArray.serializeStrings(_roles, kRole, obj);
    ObAMArray.serializeIdentities(_persons, kPerson, obj);
    ObAMArray.serializeIdentities(_groups, kGroup, obj);
    ObAMArray.serializeStrings(_rules, kRule, obj);

    obj.endObject();
  }


  public Object clone() 
  {
    ObAMAdminRule clonedObj = new ObAMAdminRule();

    // Each non-null field is replaced by its own clone and null stays null, so the copy holds its
    // own wrapper objects.
    clonedObj._id = (_id != null) ? (ObAMString)_id.clone() : null;
    clonedObj._persons = (_persons != null) ? (ObAMArray)_persons.clone() : null;
    clonedObj._groups = (_groups != null) ? (ObAMArray)_groups.clone() : null;
    clonedObj._roles = (_roles != null) ? 
                   (ObAMArray)_roles.clone() : null;
    clonedObj._rules = (_rules != null) ?
                   (ObAMArray)_rules.clone() : null;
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


  /**
   * Shares src's id object instead of copying it; src must be non-null or a NullPointerException
   * follows.
   */
  public void setIDFrom(ObAMAdminRule src) 
  {
    _id = src._id;
  }


  /**
   * False for a freshly built rule, since _id starts null; true only when an id exists and reports
   * itself set.
   */
  boolean isIDSet() 
  {
    return ((_id != null) && _id.isSet());
  }


  /**
   * Identity lists go through the keyed helpers, which are declared to throw ObAMException. The
   * role and rule helpers take no key and throw nothing checked.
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
}
