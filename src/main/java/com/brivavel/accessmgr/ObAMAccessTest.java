/*
 * Describes one access test request: a URL and resource type, a list of operations, an IP address,
 * an optional date and time, a list of users, and five flags that choose what the results should
 * show. The package-private constructor fills it from an ObAMSerializedObject; otherwise it is
 * filled through the setters and add methods, and serialize writes the same keys back out. Date
 * and time are the only fields whose presence is tested before reading and checked against null
 * before writing. Every other field is handed to the serializer as it is, null or not.
 */
package com.brivavel.accessmgr;

public class ObAMAccessTest extends ObAMObject implements Cloneable
{
  private ObAMString _URL;
  private ObAMString _resourceType;
  private ObAMArray _operations;
  private ObAMString _IPaddress;
  private ObAMDate _date;
  private ObAMTime _time;
  private ObAMArray _users;
  private ObAMBoolean _showAllowed;
  private ObAMBoolean _showDenied;
  private ObAMBoolean _showMatchingPolicy;
  private ObAMBoolean _showMatchingExpr;
  private ObAMBoolean _showDeterminingRules;

  /**
   * Keys for reading and writing; the constructor and serialize must use the same string for a
   * field to survive a round trip.
   */
  private static final String kURL = "url";
  private static final String kResourceType = "restype";
  private static final String kOperation = "op";
  private static final String kIPaddress = "ip";
  private static final String kDate = "date";
  private static final String kTime = "time";
  private static final String kUser = "user";
  private static final String kShowAllowed = "showallowed";
  private static final String kShowDenied = "showdenied";
  private static final String kShowMatchingPolicy = "showpolicy";
  private static final String kShowMatchingExpr = "showexpr";
  private static final String kShowDeterminingRules = "showdetrules";

  public ObAMAccessTest() 
  {
    super();
  }

  ObAMAccessTest(String name, ObAMSerializedObject obj) throws ObAMException 
  {
    obj.startDObject(name, this);
    _URL = obj.deserializeString(kURL);
    _resourceType = obj.deserializeString(kResourceType);
    _IPaddress = obj.deserializeString(kIPaddress);
    _operations = ObAMArray.deserializeStrings(kOperation, obj);
    // Date and time are nested objects read only when present. A stream without them leaves the
    // fields null, and getDate or getTime then returns null.
    if (obj.hasObject(kDate))
    {
      _date = new ObAMDate(kDate, obj);
    }

    if (obj.hasObject(kTime))
    {
      _time = new ObAMTime(kTime, obj);
    }

    _users = ObAMArray.deserializeIdentities(kUser, obj);
    _showAllowed = obj.deserializeBoolean(kShowAllowed);
    _showDenied = obj.deserializeBoolean(kShowDenied);
    _showMatchingPolicy = obj.deserializeBoolean(kShowMatchingPolicy);
    _showMatchingExpr = obj.deserializeBoolean(kShowMatchingExpr);
    _showDeterminingRules = obj.deserializeBoolean(kShowDeterminingRules);

    obj.endDObject();
  }
  

  void serialize(String name, ObAMSerializedObject obj)
  {
    obj.startObject(name, this);

    obj.serialize(kURL, _URL);
    obj.serialize(kResourceType, _resourceType);
    obj.serialize(kIPaddress, _IPaddress);
    ObAMArray.serializeStrings(_operations, kOperation, obj);
    // Mirrors the presence checks in the constructor: a null date or time makes no serializer call
    // at all.
    if (_date != null)
    {
      _date.serialize(kDate, obj);
    }

    if (_time != null)
    {
      _time.serialize(kTime, obj);
    }

    ObAMArray.serializeIdentities(_users, kUser, obj);
    obj.serialize(kShowAllowed, _showAllowed);
    obj.serialize(kShowDenied, _showDenied);
    obj.serialize(kShowMatchingPolicy, _showMatchingPolicy);
    obj.serialize(kShowMatchingExpr, _showMatchingExpr);
    obj.serialize(kShowDeterminingRules, _showDeterminingRules);

    obj.endObject();
  }


  public Object clone() 
  {
    // Each non-null field is replaced by its own clone and null stays null. Date and time are
    // cloned here, whereas getDate and getTime hand out the stored objects themselves.
    ObAMAccessTest clonedObj = new ObAMAccessTest();

    clonedObj._URL = (_URL != null) ? (ObAMString)_URL.clone() : null;
    clonedObj._resourceType = (_resourceType != null) ? 
                               (ObAMString)_resourceType.clone() : null;
    clonedObj._operations = (_operations != null) ?
                             (ObAMArray)_operations.clone() : null;
    clonedObj._IPaddress = (_IPaddress != null) ? 
                            (ObAMString)_IPaddress.clone() : null;
    clonedObj._date = (_date != null) ? 
                       (ObAMDate)_date.clone() : null;
    clonedObj._time = (_time != null) ? 
                       (ObAMTime)_time.clone() : null;
    clonedObj._users = (_users != null) ? (ObAMArray)_users.clone() : null;
    clonedObj._showAllowed = (_showAllowed != null) ?
                              (ObAMBoolean)_showAllowed.clone() : null;
    clonedObj._showDenied = (_showDenied != null) ?
                             (ObAMBoolean)_showDenied.clone() : null;
    clonedObj._showMatchingPolicy = (_showMatchingPolicy != null) ?
                                     (ObAMBoolean)_showMatchingPolicy.clone() : null;
    clonedObj._showMatchingExpr = (_showMatchingExpr != null) ?
                                   (ObAMBoolean)_showMatchingExpr.clone() : null;
    clonedObj._showDeterminingRules = (_showDeterminingRules != null) ?
                                       (ObAMBoolean)_showDeterminingRules.clone() : null;
    return clonedObj;
  }


  public String getURL() 
  {
    return ObAMString.get(_URL);
  }


  public String getResourceType() 
  {
    return ObAMString.get(_resourceType);
  }


  public int getNumberOfOperations() 
  {
    return ObAMArray.numberOf(_operations);
  }


  public String getOperation(int n) 
  {
    return ObAMArray.getString(_operations, n);
  }


  public String getIPaddress() 
  {
    return ObAMString.get(_IPaddress);
  }


  /**
   * Returns the stored object itself, so changes the caller makes to it show up in this test.
   */
  public ObAMDate getDate() 
  {
    return _date;
  }


  public ObAMTime getTime() 
  {
    return _time;
  }


  public int getNumberOfUsers() 
  {
    return ObAMArray.numberOf(_users);
  }


  public ObAMIdentity getUser(int n) 
  {
    return (ObAMIdentity)ObAMArray.get(_users, n);
  }


  /**
   * Each flag field stays null until set or read from a stream, and the boolean returned in that
   * case comes from ObAMBoolean.get.
   */
  public boolean getShowAllowed() 
  {
    return ObAMBoolean.get(_showAllowed);
  }


  public boolean getShowDenied() 
  {
    return ObAMBoolean.get(_showDenied);
  }


  public boolean getShowMatchingPolicy() 
  {
    return ObAMBoolean.get(_showMatchingPolicy);
  }


  public boolean getShowMatchingExpr() 
  {
    return ObAMBoolean.get(_showMatchingExpr);
  }


  public boolean getShowDeterminingrules() 
  {
    return ObAMBoolean.get(_showDeterminingRules);
  }


  /**
   * Each setter wraps the value in a new ObAMString, replacing any earlier wrapper rather than
   * changing it in place.
   */
  public void setURL(String url) 
  {
    _URL = new ObAMString(url);
  }


  public void setResourceType(String resType) 
  {
    _resourceType = new ObAMString(resType);
  }


  public void addOperation(String op) 
  {
    _operations = ObAMArray.add(_operations, op);
  }


  public void setIPaddress(String ip) 
  {
    _IPaddress = new ObAMString(ip);
  }


  /**
   * checkSet runs first, and any ObAMException it throws leaves _date unchanged. If the date
   * already reports set, a clone is stored and the caller's object is left alone. If not, the
   * caller's own object is stored and setSet marks it, so the caller sees that change. Passing
   * null clears the date.
   */
  public void setDate(ObAMDate date) throws ObAMException 
  {
    if (date != null)
    {
      date.checkSet(kDate);
      _date = date.isSet() ? (ObAMDate)date.clone() : date;
      _date.setSet();
    }
    else 
    {
      _date = null;
    }
  }


  /**
   * Same steps as setDate: checkSet under kTime, a clone when the time is already set, otherwise
   * the caller's object kept and marked, and null clears.
   */
  public void setTime(ObAMTime time) throws ObAMException 
  {
    if (time != null)
    {
      time.checkSet(kTime);
      _time = time.isSet() ? (ObAMTime)time.clone() : time;
      _time.setSet();
    }
    else
    {
      _time = null;
    }
  }


  /**
   * Users are identities, so this goes through the keyed helper declared to throw ObAMException,
   * unlike addOperation.
   */
  public void addUser(ObAMIdentity user) throws ObAMException 
  {
    _users = ObAMArray.add(_users, user, kUser);
  }


  public void setShowAllowed(boolean show) 
  {
    _showAllowed = new ObAMBoolean(show);
  }


  public void setShowDenied(boolean show) 
  {
    _showDenied = new ObAMBoolean(show);
  }


  public void setShowMatchingPolicy(boolean show) 
  {
    _showMatchingPolicy = new ObAMBoolean(show);
  }


  public void setShowMatchingExpr(boolean show) 
  {
    _showMatchingExpr = new ObAMBoolean(show);
  }


  public void setShowDeterminingRules(boolean show) 
  {
    _showDeterminingRules = new ObAMBoolean(show);
  }
}
