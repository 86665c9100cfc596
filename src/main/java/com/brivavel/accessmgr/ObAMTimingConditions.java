package com.brivavel.accessmgr;

import java.util.GregorianCalendar;

/**
 * timing conditions are very complex.
 * They represent a time as an offset from a date &amp; time (which
 * is either the GMT or the local time), which represents the combination
 * of
 * <pre>
 * {(date &amp; time) OR (day of week) OR (day of month) OR (month)}
 * </pre> 
 * <b>AND</b>
 * <pre>
 *   date &ge; startDate
 *    &amp;&amp;
 *   date &le; endDate
 * </pre>
 * For example, to represent, open from 9 to 5, 
 * Weekdays, from March 1 to June 30, 2000 (local time), 
 * <pre>
 *   startDate  = 3/1/00 9:00
 *   endDate    = 6/30/00 17:00
 *   relativeTo = LOCAL_TIME
 *   dayOfWeek  = (2, 3, 4, 5, 6)  // Mon, Tue, Wed, Thu, Fri
 * </pre>
 */
public class ObAMTimingConditions extends ObAMObject implements Cloneable
{
  /////////////////////////////////////////////////////////////////////////////
  public static final int UNDEFINED  = 0;
  /**
   * These are the values kept in _relativeTo; reading and setRelativeTo both accept only 0 to 2.
   */
  public static final int GMT        = 1;
  public static final int LOCAL_TIME = 2;
  
  /////////////////////////////////////////////////////////////////////////////
  /**
   * Default Construcor.  Initializes an object to all NULL values.
   */
  public ObAMTimingConditions()
  {
  }

  /////////////////////////////////////////////////////////////////////////////
  /** 
   * Deserialize Constructor.
   * Deserializes an object from an <b>ObAMSerializedObject</b>.
   * @param key the key to look for
   * @param serializedObject the serialized object to deserialize
   * @throws ObAMException on error
   */
  ObAMTimingConditions(String key, ObAMSerializedObject serializedObject)
    throws ObAMException
  {
    serializedObject.startDObject(key, this);

    // Fields are read in exactly the order serialize writes them. An absent id or relto is left
    // null rather than raising an error.
    _id          = serializedObject.deserializeString(kID); 
    _relativeTo  = serializedObject.deserializeInt(kRelativeTo, UNDEFINED, LOCAL_TIME);

    // The ObAMTime constructor throws when its key is missing, so each optional object is tested
    // for first. hasObject is a prefix test on the unread input. "startdate" and "starttime"
    // differ after "start", so neither can match the other.
    if(serializedObject.hasObject(kStartDate))
      _startDate  = new ObAMDate(kStartDate, serializedObject);
    if(serializedObject.hasObject(kStartTime))
      _startTime  = new ObAMTime(kStartTime, serializedObject);
    if(serializedObject.hasObject(kEndDate))
      _endDate    = new ObAMDate(kEndDate, serializedObject);
    if(serializedObject.hasObject(kEndTime))
      _endTime    = new ObAMTime(kEndTime, serializedObject);

    // The ranges match those enforced by addMonth, addDayOfMonth and addDayOfWeek.
    _months             = ObAMArray.deserializeInts(kMonth     , serializedObject, 1, 12);
    _daysOfMonth        = ObAMArray.deserializeInts(kDayOfMonth, serializedObject, 1, 31);
    _daysOfWeek         = ObAMArray.deserializeInts(kDayOfWeek , serializedObject, 1,  7);

    // Requires ';' right after the last field read, so any unexpected trailing field makes reading
    // fail.
    serializedObject.endDObject();
    return;
  }

  /////////////////////////////////////////////////////////////////////////////
  /** 
   * Serialize To a serialized object.
   * @param key the key to which to serialize this object
   * @param serializedObject a serialized object to which to append data.
   */
  void serialize(String key, ObAMSerializedObject serializedObject)
  {
    // The write order here must stay in step with the read order in the deserialize constructor.
    serializedObject.startObject(key, this);
    
    // A null or unset id writes nothing, and it reads back as null.
    serializedObject.serialize(kID,          _id);
    serializedObject.serialize(kRelativeTo,  _relativeTo);

    if(_startDate != null)
      _startDate.serialize(kStartDate, serializedObject);
    if(_startTime != null)
      _startTime.serialize(kStartTime, serializedObject);
    if(_endDate != null)
      _endDate.serialize(kEndDate, serializedObject);
    if(_endTime != null)
      _endTime.serialize(kEndTime, serializedObject);

    ObAMArray.serializeInts(_months, kMonth, serializedObject);
    ObAMArray.serializeInts(_daysOfMonth, kDayOfMonth, serializedObject);
    ObAMArray.serializeInts(_daysOfWeek, kDayOfWeek, serializedObject);

    serializedObject.endObject();
    return;
  }

  /////////////////////////////////////////////////////////////////////////////
  /** 
   * Copy Constructor.
   * Clones an object.
   */
  public Object clone()
  {
    ObAMTimingConditions o = new ObAMTimingConditions();

    // Each field is cloned, so changing the copy leaves this object untouched.
    o._id          = (_id          != null) ? (ObAMString)_id.clone() : null;
    o._relativeTo  = (_relativeTo  != null) ? (ObAMInt)_relativeTo.clone() : null;

    o._startDate   = (_startDate   != null) ? (ObAMDate)_startDate.clone() : null;
    o._startTime   = (_startTime   != null) ? (ObAMTime)_startTime.clone() : null;
    o._endDate     = (_endDate     != null) ? (ObAMDate)_endDate.clone() : null;
    o._endTime     = (_endTime     != null) ? (ObAMTime)_endTime.clone() : null;

    o._months      = (_months      != null) ? (ObAMArray)_months.clone() : null;
    o._daysOfMonth = (_daysOfMonth != null) ? (ObAMArray)_daysOfMonth.clone() : null;
    o._daysOfWeek  = (_daysOfWeek  != null) ? (ObAMArray)_daysOfWeek.clone() : null;
    
    return o;
  }

  ///////////////////////////////////////////////////////////////////////////
  //                     R E A D E R   M E T H O D S
  ///////////////////////////////////////////////////////////////////////////
  /** 
   * the zero-based relative time. 
   * <pre>
   * 0 = undefined i.e.(not set).
   * 1 = greenwich mean time (GMT)
   * 2 = localtime
   * </pre>
   */
  public int getRelativeTo()
  {
    return ObAMInt.get(_relativeTo, UNDEFINED);
  }

  /** 
   * the start date.
   */
  public ObAMDate getStartDate()
  {
    // Returns the held object itself; changes made through it bypass checkStartEnd.
    return _startDate;
  }

  /** 
   * the start time of day for the start date specifed.
   */
  public ObAMTime getStartTime()
  {
    return _startTime;
  }

  /** 
   * the end date which can be set optionally. Null if no date is set.
   */
  public ObAMDate getEndDate()
  {
    return _endDate;
  }

  /** 
   * the end time of day for the end date specifed.
   */
  public ObAMTime getEndTime()
  {
    return _endTime;
  }

  /** 
   * The number of months in this set of months
   */
  public int getNumberOfMonths()
  {
    return ObAMArray.numberOf(_months);
  }

  /** 
   * The number of days in this set of days of month
   */
  public int getNumberOfDaysOfMonth()
  {
    return ObAMArray.numberOf(_daysOfMonth);
  }

  /** 
   * The number of days in this set of days of week
   */
  public int getNumberOfDaysOfWeek()
  {
    return ObAMArray.numberOf(_daysOfWeek);
  }

  /** 
   * Return the value of the given month at the given index
   * @param index in the range 0 to getNumberOfMonths() - 1 (zero-based)
   * @return the month at the index
   */
  public int getMonth(int index)
  {
    return ObAMArray.getInt(_months, index);
  }

  /** 
   * Return the value of the given day of month at the given index
   * @param index in the range 0 to getNumberOfDaysOfMonth() - 1
   */
  public int getDayOfMonth(int index)
  {
    return ObAMArray.getInt(_daysOfMonth, index);
  }

  /** 
   * Return the value of the given day of week at the given index
   * @param index in the range 0 to getNumberOfDaysOfWeek() - 1
   */
  public int getDayOfWeek(int index)
  {
    return ObAMArray.getInt(_daysOfWeek, index);
  }

  ///////////////////////////////////////////////////////////////////////////
  //                       W R I T E R   M E T H O D S
  ///////////////////////////////////////////////////////////////////////////
  /** 
   * Copies the id of timing conditions over to the new timing conditions.
   * This method is used when setting an existing object to another existing
   * object.  If we just set the object to a new ID, this would indicate that
   * we are adding the conditions.  Thus we copy the old objects ID into
   * the new object which indicates that we are modifying the existing
   * id.
   * @param  conditions conditions whose ID to copy.
   */
  public void setIDFrom(ObAMTimingConditions conditions)
  {
    // Shares the same ObAMString instance. It is not copied.
    _id = conditions._id;
  }
  
  boolean isIDSet()
  {
    // A null id and an unset id both count as not set.
    return (_id != null && _id.isSet());
  }
  
  /** 
   * Set the relative time for the date and time.
   * <pre>
   * 0 = undefined i.e. nothing set.
   * 1 = GMT
   * 2 = local time
   * </pre>
   */
  public void setRelativeTo(int relativeTo)
    throws ObAMException
  {
    _relativeTo = new ObAMInt(relativeTo, UNDEFINED, LOCAL_TIME, "relativeTo");
    return;
  }
  
  /** 
   * Set the start date from which the timing conditions should kick in.
   * Only one date and time can be set per timing condition.
   */
  public void setStartDate(ObAMDate date)
    throws ObAMException
  {
    if(date != null)
    {
      date.checkSet("startDate");
      // A set date is cloned. An unset date is stored as given, so setSet below also marks the
      // caller's object.
      _startDate = (date.isSet()) ? (ObAMDate)date.clone() : date;

      _startDate.setSet();
      // ADD is written as '+'.
      _startDate.setAction(ADD);

      // Runs after the assignment, so if it throws, the new start date stays stored.
      checkStartEnd();
    }
    else
    {
      _startDate = null;    
    }

    return;
  }
  
  /** 
   * Set the start time of day for the start date specifed.
   */
  public void setStartTime(ObAMTime time)
    throws ObAMException
  {
    if(time != null)
    {
      time.checkSet("startTime");
      // As in setStartDate, an unset time is kept by reference and marked set.
      _startTime = time.isSet() ? (ObAMTime)time.clone() : time;
      _startTime.setSet();
      _startTime.setAction(ADD);

      checkStartEnd();
    }
    else
    {
      _startTime = null;
    }

    return;
  }

  /** 
   * Set the end date until which the timing conditions should take effect.<br>
   * Only one end date and time can be set per timing condition.
   * @exception ObAMException if endDate &lt; startDate.
   */
  public void setEndDate(ObAMDate date)
    throws ObAMException
  {
    if(date != null)
    {
      date.checkSet("endDate");
      _endDate = (date.isSet()) ? (ObAMDate)date.clone() : date;
      _endDate.setSet();
      _endDate.setAction(ADD);

      checkStartEnd();
    }
    else
    {
      _endDate = null;
    }

    return;
  }

  /** 
   * Set the end time until which the timing conditions should take effect.
   * @exception ObAMException if endDate &lt; startDate.
   */
  public void setEndTime(ObAMTime time)
    throws ObAMException
  {
    if(time != null)
    {
      time.checkSet("endTime");
      _endTime = time.isSet() ? (ObAMTime)time.clone() : time;
      _endTime.setSet();
      _endTime.setAction(ADD);

      // Times are only compared when both dates are set.
      checkStartEnd();
    }
    else
    {
      _endTime = null;    
    }
    
    return;
  }
  

  /** 
   * Add a month in which the timing conditions should take effect.
   * @param  month in the range 1-12
   */
  public void addMonth(int month)
    throws ObAMException
  {
    _months = ObAMArray.add(_months, month, 1, 12, "month");
    return;
  }
  
  /** 
   * Add a day of month on which the timing conditions should take effect.
   * @param  dayOfMonth in the range 1-31
   */
  public void addDayOfMonth(int dayOfMonth)
    throws ObAMException
  {
    _daysOfMonth = ObAMArray.add(_daysOfMonth, dayOfMonth, 1, 31, "dayOfMonth");
    return;
  }

  /** 
   * Add a day of week on which the timing conditions should take effect.
   * @param  dayOfWeek day of week value in the range 1-7 (Sunday=1)
   */
  public void addDayOfWeek(int dayOfWeek)
    throws ObAMException
  {
    // Sunday=1 through Saturday=7 is the numbering of GregorianCalendar's DAY_OF_WEEK.
    _daysOfWeek = ObAMArray.add(_daysOfWeek, dayOfWeek, 1, 7, "dayOfWeek");
    return;
  }
  
  /////////////////////////////////////////////////////////////////////////////
  /** 
   * Remove the month.
   * @param  month
   */
  public void removeMonth(int month)
    throws ObAMException
  {
    _months = ObAMArray.remove(_months, month, 1, 12, "month");
    return;
  }
  
  /** 
   * Remove the day of month.
   * @param  dayOfMonth
   * @throws ObAMException if the day of month is out of range 1-31
   */
  public void removeDayOfMonth(int dayOfMonth)
    throws ObAMException
  {
    _daysOfMonth = ObAMArray.remove(_daysOfMonth, dayOfMonth, 1, 31, "dayOfMonth");
    return;
  }

  /** 
   * Remove the day of week.
   * @param  dayOfWeek day of week value in the range 1-7 (Sunday=1)
   * @throws ObAMException if the day of week is out of range 1-7 (Sunday=1)
   */
  public void removeDayOfWeek(int dayOfWeek)
    throws ObAMException
  {
    _daysOfWeek = ObAMArray.remove(_daysOfWeek, dayOfWeek, 1, 7, "dayOfWeek");
    return;
  }

  /////////////////////////////////////////////////////////////////////////////
  private GregorianCalendar getCalendar(ObAMDate date, ObAMTime time)
  {
    // Returns null without a set date; checkStartEnd calls this only after both dates are known to
    // be set.
    if(date == null || !date.isSet())
      return null;

    // Months are stored 1-12 but GregorianCalendar expects 0-11, so June (6) is passed as 5.
    // Without a set time, the calendar is at 00:00:00 of that day.
    return (time == null || !time.isSet())
      ? new GregorianCalendar(date.getYear(),
                              date.getMonth()-1, // zero-based month
                              date.getDay())
      : new GregorianCalendar(date.getYear(),
                              date.getMonth()-1, // zero-based month
                              date.getDay(),
                              time.getHours(),
                              time.getMinutes(),
                              time.getSeconds());
  }
  
  /////////////////////////////////////////////////////////////////////////////
  private String dateTimeString(ObAMDate date, ObAMTime time)
  {
    // Numbers are not zero-padded: March 1 2000 at 9:05 gives "2000/3/1 9:5:0".
    String s = new String();
    if(date == null || !date.isSet())
      return s;
    
    s += date.getYear();
    s += "/";
    s += date.getMonth();
    s += "/";
    s += date.getDay();
    
    if(time != null && time.isSet())
    {
      s += " ";
      s += time.getHours();
      s += ":";
      s += time.getMinutes();
      s += ":";
      s += time.getSeconds();
    }
    
    return s;
  }

  void checkStartEnd()
    throws ObAMException
  {
    // Nothing is checked until both dates are set, so the setters can be called in any order.
    if(_startDate == null || !_startDate.isSet())
      return;
    if(_endDate == null || !_endDate.isSet())
      return;
    
    GregorianCalendar end = getCalendar(_endDate, _endTime);
    // With start 2000/3/1 (no time) and end 2000/3/1 17:00, the values compared are midnight and
    // 17:00.
    GregorianCalendar start = getCalendar(_startDate, _startTime);

    // Equal start and end pass. Only an end strictly before the start throws, with both values
    // formatted by dateTimeString.
    if(end.before(start))
    {
      throw new ObAMException(ObAMException.END_BEFORE_START,
                              dateTimeString(_startDate, _startTime),
                              dateTimeString(_endDate, _endTime));
    }
    return;
  }
  
  private ObAMString       _id;
  private ObAMInt          _relativeTo;
  private ObAMDate         _startDate;
  private ObAMTime         _startTime;
  private ObAMDate         _endDate;
  private ObAMTime         _endTime;
  private ObAMArray        _months;     // array of months
  private ObAMArray        _daysOfMonth; // array of dates
  private ObAMArray        _daysOfWeek; // array of days of week

  /**
   * These keys appear in stored strings. Optional objects are found by prefix match, so no key may
   * begin with another key that can be read at the same point.
   */
  private static final String kID         = "id";
  private static final String kRelativeTo = "relto";
  private static final String kStartDate  = "startdate";
  private static final String kStartTime  = "starttime";
  private static final String kEndDate    = "enddate";
  private static final String kEndTime    = "endtime";
  private static final String kMonth      = "mon";
  private static final String kDayOfMonth = "daym";
  private static final String kDayOfWeek  = "dayw";
}
