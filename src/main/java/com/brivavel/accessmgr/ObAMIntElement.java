package com.brivavel.accessmgr;

/**
 * A class defining integer elements in arrays.
 */
class ObAMIntElement extends ObAMObject implements Cloneable
{
    /**
     * Set an integer value.
     * @param value	the value of the element
     */
    public ObAMIntElement (int value)
    {
	// Unlike ObAMInt(int), this does not call setSet().
	_value = value;
    }

    /**
     * Create a copy of the ObAMIntElement object.
     * @return the new element
     */
    public Object clone ()
    {
	ObAMIntElement copy = new ObAMIntElement(_value);
	// Base state is copied after construction, so the copy matches the source.
	copy.cloneFrom(this);
	return copy;
    }

    /**
     * The value of the element.
     */
    public int		_value;
}
