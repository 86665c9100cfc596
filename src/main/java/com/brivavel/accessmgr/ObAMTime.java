package com.brivavel.accessmgr;

/**
 * A DObject which represents a time.
 */
public class ObAMTime extends ObAMObject implements Cloneable
{
  /** 
   * Default Construcor.
   * Initializes an object to all NULL values.
   */
  public ObAMTime()
  {
  }

  /** 
   * Deserialize Constructor.
   * Deserializes an object from an <b>ObAMSerializedObject</b>.
   * 
   * @param key the key to look for
   * @param serializedObject the serialized object to deserialize
   * @throws ObAMException on error
   */
  ObAMTime(String key, ObAMSerializedObject serializedObject)
    throws ObAMException
  {
    // Reads the key, the start marker and this time's action character, and throws if the key is
    // absent.
    serializedObject.startDObject(key, this);

    // Fields must be read in the order serialize writes them (h, m, s), because parsing consumes
    // the string from the front. A missing field leaves null, and an out-of-range value throws.
    _hours   = serializedObject.deserializeInt(kHours,   0, 23);
    _minutes = serializedObject.deserializeInt(kMinutes, 0, 59);
    _seconds = serializedObject.deserializeInt(kSeconds, 0, 59);
    serializedObject.endDObject();
    return;
  }

  ///////////////////////////////////////////////////////////////////////////
  /** 
   * Serialize To a serialized object.
   * @param key the key to which to serialize this object
   * @param serializedObject a serialized object to which to append data.
   */
  void serialize(String key, ObAMSerializedObject serializedObject)
  {
    serializedObject.startObject(key, this);
    
    // Fields that are null or unset are skipped. Hours 9 is written as "h=", its action character,
    // "9;".
    serializedObject.serialize(kHours,   _hours);
    serializedObject.serialize(kMinutes, _minutes);
    serializedObject.serialize(kSeconds, _seconds);
    
    serializedObject.endObject();
    return;
  }

  ///////////////////////////////////////////////////////////////////////////
  /** 
   * Copy Constructor.
   * Clones an object.
   */
  public Object clone()
  {
    ObAMTime t = new ObAMTime();
    t.cloneFrom(this);
    // Each field is cloned, so the copy shares no ObAMInt with this time.
    t._hours   = (_hours   != null) ? (ObAMInt)_hours.clone()   : null;
    t._minutes = (_minutes != null) ? (ObAMInt)_minutes.clone() : null;
    t._seconds = (_seconds != null) ? (ObAMInt)_seconds.clone() : null;

    return t;
  }
  
  /////////////////////////////////////////////////////////////////////////////
  /**
   * @return the number of hours,  0-23
   */
  public int getHours()
  {
    return ObAMInt.get(_hours);
  }

  /////////////////////////////////////////////////////////////////////////////
  /**
   * @return the number of minutes past the hour, 0-59
   */
  public int getMinutes()
  {
    return ObAMInt.get(_minutes);
  }

  /////////////////////////////////////////////////////////////////////////////
  /**
   * @return the number of seconds past the minute i.e.(0 - 59)
   */
  public int getSeconds()
  {
    return ObAMInt.get(_seconds);
  }

  /////////////////////////////////////////////////////////////////////////////
  /**
   * Set the time of day.
   * @param hours    (0 - 23)
   * @param minutes  (0 - 59)
   * @param seconds  (0 - 59)
   */
  public void set(int hours, int minutes, int seconds)
    throws ObAMException
  {
    // If one ObAMInt constructor throws, the fields after it keep their previous values.
    _hours   = new ObAMInt(hours,    0, 23, "hours");
    _minutes = new ObAMInt(minutes,  0, 59, "minutes");
    _seconds = new ObAMInt(seconds,  0, 59, "seconds");
    return;
  }

  /////////////////////////////////////////////////////////////////////////////
  private ObAMInt _hours;
  private ObAMInt _minutes;
  private ObAMInt _seconds;

  /**
   * These keys appear in stored strings, so renaming them stops existing data from being read.
   */
  private static final String kHours   = "h";
  private static final String kMinutes = "m";
  private static final String kSeconds = "s";
}
