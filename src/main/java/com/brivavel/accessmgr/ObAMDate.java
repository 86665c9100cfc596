package com.brivavel.accessmgr;

/**
 * A class defining a date.
 */
public class ObAMDate extends ObAMObject implements Cloneable
{
    /**
     * Default constructor. Creates an unset date.
     */
    public ObAMDate ()
    {
    }

    /**
     * Serialization constructor.
     * @param attr the attribute name of the serialized object
     * @param serialized the serialized object to deserialize
     * @exception ObAMException thrown if the serialized object is malformed
     */
    ObAMDate (String		      attr,
	      ObAMSerializedObject serialized)
	throws ObAMException
    {
	serialized.startDObject(attr, this);
	// The read ranges are wider than set() allows: year 0 to Integer.MAX_VALUE and day 1 to 31.
	// set() then narrows the year to 0..9999 and the day to the month's length.
	ObAMInt	year = serialized.deserializeInt(kYear, 0, Integer.MAX_VALUE);
	ObAMInt	month = serialized.deserializeInt(kMonth, 1, 12);
	ObAMInt	day = serialized.deserializeInt(kDay, 1, 31);	// Validated by set()
	// The object is closed before validation, so a bad date such as 2023/2/30 throws BAD_ARGUMENT
	// after reading has finished.
	serialized.endDObject();
	set(year._value, month._value, day._value);
    }

    /**
     * Serialize the date. This method is package-private.
     * @param attr	the attribute name of the serialized object
     * @param serialized the serialized object into which to serialize
     */
    void serialize (String		  attr,
		    ObAMSerializedObject serialized)
    {
	// An unset date has null fields, and those nulls are passed through as they are.
	serialized.startObject(attr, this);
	serialized.serialize(kYear, _year);
	serialized.serialize(kMonth, _month);
	serialized.serialize(kDay, _day);
	serialized.endObject();
    }

    /**
     * Create a copy of the object.
     * @return an exact copy of this object (not a shallow clone).
     */
    public Object clone ()
    {
	ObAMDate	copy = new ObAMDate();
	copy.cloneFrom(this);
	copy._year = _year != null ? (ObAMInt)_year.clone() : null;
	copy._month = _month != null ? (ObAMInt)_month.clone() : null;
	copy._day = _day != null ? (ObAMInt)_day.clone() : null;
	return copy;
    }

    /**
     * Get the year of the date.
     * @return the year
     */
    public int getYear ()
    {
	// An unset date gives -1 here, because of ObAMInt.get.
	return ObAMInt.get(_year);
    }

    /**
     * Get the month of the date.
     * @return the month
     */
    public int getMonth ()
    {
	return ObAMInt.get(_month);
    }

    /**
     * Get the day of the date.
     * @return the day
     */
    public int getDay ()
    {
	return ObAMInt.get(_day);
    }

    /**
     * Set the date.
     * @param year		    the year
     * @param month	    the month
     * @param day	    the day
     * @exception ObAMException thrown if the day does not exist
     *                    in the specified month or year
     */
    public void set (int	year,
		     int	month,
		     int	day)
	throws ObAMException
    {
	// Check that the date exists.
	final int	daysInMonth[] = { 31, 28, 31, 30, 31, 30,
					  31, 31, 30, 31, 30, 31 };
	// The month range is checked before daysInMonth is indexed, so the index stays between 0 and
	// 11. A day past the table length passes only when it is February 29 in a leap year: divisible
	// by 4 and not by 100, or divisible by 400. So 2000/2/29 and 2024/2/29 pass, while 1900/2/29
	// and 2023/2/29 throw. Year 0 counts as a leap year.
	if (year < 0 || year > 9999 || month < 1 || month > 12 ||
	    day < 1 || (day > daysInMonth[month - 1] &&
			(month != 2 ||
			 (year % 4 != 0 || year % 100 == 0) &&
			 year % 400 != 0 ||
			 day > 29)))
	    throw new ObAMException(
		ObAMException.BAD_ARGUMENT,
		new StringBuffer().append(year).append("/").append(month)
		.append("/").append(day).toString());
	// Fields are replaced only after validation, so a rejected date leaves the previous one in
	// place.
	_year = new ObAMInt(year);
	_month = new ObAMInt(month);
	_day = new ObAMInt(day);
    }

    /**
     * Day-of-week and month constants.
     */
    public static final int SUNDAY = 1;
    /**
     * Days of the week run from 1 (Sunday) to 7. Months run from 1 to 12, the same range that
     * set() checks.
     */
    public static final int MONDAY = 2;
    public static final int TUESDAY = 3;
    public static final int WEDNESDAY = 4;
    public static final int THURSDAY = 5;
    public static final int FRIDAY = 6;
    public static final int SATURDAY = 7;
    public static final int JANUARY = 1;
    public static final int FEBRUARY = 2;
    public static final int MARCH = 3;
    public static final int APRIL = 4;
    public static final int MAY = 5;
    public static final int JUNE = 6;
    public static final int JULY = 7;
    public static final int AUGUST = 8;
    public static final int SEPTEMBER = 9;
    public static final int OCTOBER = 10;
    public static final int NOVEMBER = 11;
    public static final int DECEMBER = 12;

    // Field names for serialization
    private static final String	kYear = "y";
    /**
     * Single-letter keys are shared by serialize() and the serialization constructor.
     */
    private static final String	kMonth = "m";
    private static final String	kDay = "d";

    /**
     * The year that the date occurs.
     */
    private ObAMInt	_year;

    /**
     * The month that the date occurs.
     */
    private ObAMInt	_month;

    /**
     * The number of the day of the month that the date occurs.
     */
    private ObAMInt	_day;
}
