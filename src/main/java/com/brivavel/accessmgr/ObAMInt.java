package com.brivavel.accessmgr;

/**
 * A class defining an integer in the application. This class is
 * used to separate C++ ints from Java ints.
 */
class ObAMInt extends ObAMObject implements Cloneable
{
    /**
     * Default constructor. Creates an unset int.
     */
    public ObAMInt ()
    {
	// setSet() is not called, so this differs from new ObAMInt(0) even though both hold 0.
	_value = 0;
    }

    /**
     * Set an integer value.
     * @param value	the value of the integer
     */
    public ObAMInt (int value)
    {
	_value = value;
	setSet();
    }

    /**
     * Accessor utility function. Returns an invalid value if the
     * object is null.
     * @param value	the object to return the int value of
     * @return the int value of the object, or -1 if it is null
     */
    public static int get (ObAMInt value)
    {
	// Null reads as -1, which cannot be told apart from a stored -1. Use the two-argument form
	// when -1 is a valid value.
	return value != null ? value._value : -1;
    }

    /**
     * Accessor utility function. Returns the int value or a default value.
     * @param value	the object to return the int value of
     * @param defaultValue	the value returned if the object is null
     * @return the int value of the object, or the default value if it is null
     */
    public static int get (ObAMInt value, int defaultValue)
    {
	return value != null ? value._value : defaultValue;
    }

    /**
     * Constructor to set and check the value of an integer.
     * @param value	the value of the integer
     * @param min	the smallest valid value of the integer
     * @param max	the largest valid value of the integer
     * @param name	the name of the field
     * @exception ObAMException thrown if the value is not between min
     * and max, inclusive
     */
    public ObAMInt (int value, int min, int  max, String name)
	throws ObAMException
    {
	// Both bounds are inclusive. For example, value 13 with bounds 1..12 and name "month" throws
	// BAD_ARGUMENT with "month" and "13".
	if (min <= value && value <= max) {
	    _value = value;
	    setSet();
	} else {
	    throw new ObAMException(
		ObAMException.BAD_ARGUMENT,
		name, Integer.toString(value));
	}
    }

    /**
     * Create a copy of the integer.
     * @return the new integer
     */
    public Object clone ()
    {
	ObAMInt copy = new ObAMInt();
	// Base state is copied first, so the copy keeps the source's set status.
	copy.cloneFrom(this);
	copy._value = _value;
	return copy;
    }

    /**
     * The integer.
     */
    public int			_value;
}
