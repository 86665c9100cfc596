package com.brivavel.accessmgr;

/**
 * This base class defines the properties that are common to all
 * data objects that exist in the Access Manager API.
 */
public class ObAMObject {
    /**
     * The object has not been set and is new.
     */
    protected static final int NEW = 0;
    /**
     * The object is not to be changed.
     */
    protected static final int NONE = 1;
    /**
     * The object is to be added to the 
     * back end if it does not already exist.
     */
    protected static final int ADD = 2;
    /**
     * The object exists on the 
     * back end and is to be modified.
     */
    protected static final int MODIFY = 3;
    /**
     * The object is to be removed.
     */
    protected static final int REMOVE = 4;


    /**
     * A new object starts unset with action NEW; only code in this package can change either,
     * through setSet and setAction.
     */
    private boolean _set = false;
    private int _action = NEW;


    ObAMObject() 
    {
    }

    void setAction(int action) {
        _action = action;
    }

    void setSet() {
        _set = true;
    }


    int getAction() {
        return _action;
    }

    /**
     * Checks if an object has been set.
     * 
     * @return Boolean value for whether or not an object is set.
    */
    boolean isSet() {
        return _set;
    }

    /**
     * Copies the set flag and the action from another object.
     *
     * @param obj the object to copy from
     */
    void cloneFrom(ObAMObject obj) {
        _set = obj._set;
        _action = obj._action;
    }

    void checkSet(String name) throws ObAMException {
        // Only the NONE action is rejected; the name goes into error 407 so the caller can tell
        // which argument was refused.
        if(_action == NONE) {
            throw new ObAMException(
                        ObAMException.GET_OBJECT_IN_SET,
                        name);
        }
    }

    /**
     * Base implementation that returns <code>null</code>; subclasses
     * return a copy of themselves.
     */
    public Object clone() {
        // A subclass that does not override this returns null, so callers casting the result get
        // null rather than a copy.
        return null;
    }

}
