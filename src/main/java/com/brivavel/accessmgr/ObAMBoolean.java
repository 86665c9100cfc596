package com.brivavel.accessmgr;

/**
 * A class defining a boolean value in the application. This class
 * is used to separate C++ booleans from Java booleans.
 */
class ObAMBoolean extends ObAMObject implements Cloneable
{
    /**
     * Default constructor. Creates an unset Boolean.
     */
    public ObAMBoolean ()
    {
	// setSet() is not called, so this differs from new ObAMBoolean(false) even though both hold
	// false.
	_value = false;
    }

    /**
     * Set a Boolean value.
     * @param value	the value of the Boolean
     */
    public ObAMBoolean (boolean value)
    {
	_value = value;
	// Any value given explicitly, false included, marks the object as set.
	setSet();
    }

    /**
     * Accessor utility function. Returns false if the object is null.
     * @param value	the object to return the Boolean value of
     * @return the Boolean value of the object, or false if it is null
     */
    public static boolean get (ObAMBoolean value)
    {
	// Null reads as false. Use the two-argument form to tell a missing value from a stored false.
	return value != null ? value._value : false;
    }

    /**
     * Accessor utility function. Returns the Boolean value or a default value.
     * @param value	the object to return the Boolean value of
     * @param defaultValue	the value returned if the object is null
     * @return the Boolean value of the object, or the default if it is null
     */
    public static boolean get (ObAMBoolean value, boolean defaultValue)
    {
	return value != null ? value._value : defaultValue;
    }

    /**
     * Create a copy of the Boolean.
     * @return the new Boolean
     */
    public Object clone ()
    {
	ObAMBoolean copy = new ObAMBoolean();
	// Base state is copied first, so the copy keeps the source's set status along with the value.
	copy.cloneFrom(this);
	copy._value = _value;
	return copy;
    }

    /**
     * The value of the Boolean.
     */
    public boolean			_value;
}
