package com.brivavel.accessmgr;

/**
 * This class defines the <code>ObAMObjectWithActions</code> class, the base
 * for any Access Manager object that contains success, failure and
 * inconclusive actions.
 */
public class ObAMObjectWithActions extends ObAMObject implements Cloneable 
{
    /**
     * The action to perform when an operation is successful.
     */
    public static final int SUCCESS = 0;

    /**
     * The action to perform when an operation fails.
     */
    public static final int FAILURE = 1;

    /**
     * The action to perform when success or failure cannot be determined.
     */
    public static final int INCONCLUSIVE = 2;


    protected static final String kID = "id";
    protected static final String kName = "name";
    protected static final String kSuccessAction = "success";
    protected static final String kFailureAction = "failure";
    protected static final String kInconclusiveAction = "inconclusive";

    /**
     * Decides both whether INCONCLUSIVE counts as a valid action type and whether inconclusive
     * actions are serialized and deserialized.
     */
    private boolean _hasInconclusive;
    protected ObAMString _id;
    protected ObAMString _name;
    private ObAMArray _successActions;
    private ObAMArray _failureActions;
    private ObAMArray _inconclusiveActions;

    ObAMObjectWithActions() 
    {
        // Inconclusive actions are enabled by default; a subclass can turn them off afterwards
        // with hasInconclusive(false).
        hasInconclusive(true);
    }

    /**
     * @param            name is the name
     * @param            obj is a <code>ObAMSerializedObject</code>
     */
    ObAMObjectWithActions(String name, ObAMSerializedObject obj)
        throws ObAMException
    {
        hasInconclusive(true);
        deserialize(name, obj);
    }

    /**
     * @param            name is the name
     * @param            obj is a <code>ObAMSerializedObject</code>
     */
    void serialize(String name, ObAMSerializedObject obj) 
    {
        // Success and failure actions are always written, and inconclusive ones only when enabled,
        // in the same order deserialize reads them.
        ObAMArray.serializeActions(_successActions, kSuccessAction, obj);
        ObAMArray.serializeActions(_failureActions, kFailureAction, obj);
        if(hasInconclusive()) 
        {
            ObAMArray.serializeActions(_inconclusiveActions, kInconclusiveAction,
                                       obj);
        }
    }

    /**
     * Returns a copy of this <code>ObAMObjectWithActions</code> object,
     * including its ID, name and actions.
     *
     * @return The copy.
     */
    public Object clone() {
        ObAMObjectWithActions copy = new ObAMObjectWithActions();
        copyTo(copy);
        return copy;
    }

    /**
     * Copies the inherited fields (set flag, action, inconclusive flag, ID, name and actions)
     * into a copy; the subclasses' clone() methods call it too.
     *
     * @param copy the object that receives the copies.
     */
    void copyTo(ObAMObjectWithActions copy) {
        // The no-argument constructor sets the flag to true, so the source's setting is copied
        // over it on the next line.
        copy._hasInconclusive = _hasInconclusive;
        copy.cloneFrom(this);
        copy._id = _id != null ? (ObAMString)_id.clone() : null;
        copy._name = _name != null ? (ObAMString)_name.clone() : null;
        copy._successActions = _successActions != null ?
            (ObAMArray)_successActions.clone() : null;
        copy._failureActions = _failureActions != null ?
            (ObAMArray)_failureActions.clone() : null;
        copy._inconclusiveActions = _inconclusiveActions != null ?
            (ObAMArray)_inconclusiveActions.clone() : null;
    }

    /**
     * Allows the number of actions of a given action type to be determined.
     * 
     * @param actionType one of these constants: 
     *      <code>ObAMObjectWithActions.SUCCESS</code>, 
     *      <code>ObAMObjectWithActions.FAILURE</code>, or 
     *      <code>ObAMObjectWithActions.INCONCLUSIVE</code>.
     * @exception ObAMException Thrown when there is an invalid action type.
     * 
     * @return The number of actions.
     */
    public int getNumberOfActions(int actionType) throws ObAMException 
    {
        int result = 0;

        // INCONCLUSIVE also fails this check when inconclusive actions are disabled, so it raises
        // error 437 like any unknown type.
        if(isValidActionType(actionType)) 
        {
            switch(actionType) 
            {
                case SUCCESS:
                    result = ObAMArray.numberOf(_successActions);
                    break;
 
                case FAILURE:
                    result = ObAMArray.numberOf(_failureActions);
                    break;
     
                case INCONCLUSIVE:
                    result = ObAMArray.numberOf(_inconclusiveActions);
                    break;
            }
        }
        else 
        {
                        throw new ObAMException(
                                ObAMException.INVALID_ACTION_TYPE,
                "MActionType", actionType+"");
        }
        return result;
    }

    /**
     * Retrieves an action of a specified type.
     *
     * @param actionType the type of action.
     *
     * @param index The index of the action, starting with 0.
     *
     * @return The action of the specified type and index.
     *
     * @exception ObAMException This exception is generated if the 
     *     specified action type is invalid.
     */
    public ObAMAction getActionOfType(int actionType, int index) 
        throws ObAMException 
    {
        if(isValidActionType(actionType)) 
        {
            // Once the type is valid, anything other than SUCCESS and FAILURE can only be
            // INCONCLUSIVE, so the final branch reads the inconclusive list.
            if(actionType == SUCCESS) 
            {
                return (ObAMAction)ObAMArray.get(_successActions, index);
            }
            else if(actionType == FAILURE) 
            {
                return (ObAMAction)ObAMArray.get(_failureActions, index);
            }
            else 
            {
                return (ObAMAction)ObAMArray.get(_inconclusiveActions, index);
            }
        }
        else 
        {
                        throw new ObAMException(
                                ObAMException.INVALID_ACTION_TYPE,
                "MActionType", actionType+"");
        }
    }

    /**
     * Adds an action of a specified type.
     *
     * @param actionType The type of action to add.
     *
     * @param action The action to add.
     * @exception ObAMException When an invalid action type is specified,
     *                this exception is generated.
     * 
     */
    public void addActionOfType(int actionType, ObAMAction action) 
        throws ObAMException 
    {
        if(isValidActionType(actionType)) 
        {
            switch(actionType) 
            {
                case SUCCESS:
                    // The returned array replaces the field, which is still null in a newly
                    // constructed object until the first action is added.
                    _successActions = 
                       ObAMArray.add(_successActions, action, "successAction");
                    break;
                case FAILURE:
                    _failureActions = 
                       ObAMArray.add(_failureActions,action,"failureAction");
                    break;
                case INCONCLUSIVE:
                    _inconclusiveActions = 
                   ObAMArray.add(_inconclusiveActions,action,"inconclusiveAction");
                    break;
            }
        }
        else 
        {
                        throw new ObAMException(
                                ObAMException.INVALID_ACTION_TYPE,
                                "MActionType", actionType+"");

        }
    }

    /**
     * Removes a specified action of a specified type.
     * 
     * @param actionType The action type to be removed: 
     *      <code>ObAMObjectWithActions.SUCCESS</code>, 
     *      <code>ObAMObjectWithActions.FAILURE</code> or 
     *      <code>ObAMObjectWithActions.INCONCLUSIVE</code>.
     *
     * @param action The action to be removed.
     * @exception ObAMException When an invalid action type is specified, this 
     *                exception is generated. 
     * 
     */
    public void removeActionOfType(int actionType, ObAMAction action) 
        throws ObAMException 
    {
        if(isValidActionType(actionType)) 
        {
            switch(actionType) 
            {
                case SUCCESS:
                    // As with adding, the returned array replaces the field rather than being
                    // changed in place.
                    _successActions = 
                   ObAMArray.remove(_successActions,action,"successAction");
                    break;
                case FAILURE:
                    _failureActions = 
                   ObAMArray.remove(_failureActions,action,"failureAction");
                    break;
                case INCONCLUSIVE:
                    _inconclusiveActions = 
                   ObAMArray.remove(_inconclusiveActions,action,
                                           "inconclusiveAction");
                    break;
            }
        }
        else 
        {
            throw new ObAMException(
                                ObAMException.INVALID_ACTION_TYPE,
                                "MActionType", actionType+"");
        }
    }

    /** 
     * @param         actionType is the type of action
     */
    protected boolean isValidActionType(int actionType) 
    {
        boolean result = false;
        // SUCCESS and FAILURE are always valid; INCONCLUSIVE (2) only while enabled; any other
        // value, negative ones included, is invalid.
        if(actionType == SUCCESS || 
           actionType == FAILURE) 
        {
            result = true;
        }
        else if(hasInconclusive() && actionType == INCONCLUSIVE) 
        {
            result = true;
        }
        return result;
    }

    /**
     * @param hasInconclusive whether inconclusive actions are supported
     */
    protected void hasInconclusive(boolean hasInconclusive) 
    {
        // Only the flag changes; inconclusive actions already held are kept, but getActionOfType
        // rejects INCONCLUSIVE and serialize skips them while it is false.
        _hasInconclusive = hasInconclusive;
    }

    /**
     * Retrieves the name of the object.
     *
     * @return The object name.
     */
    public String getName() 
    {
        return ObAMString.get(_name);
    }

    /**
     * Gets the number of success actions.
     * 
     * @return The number of success actions.
    */
    public int getNumberOfSuccessActions() 
    {
        // There is no inconclusive counterpart; getNumberOfActions(INCONCLUSIVE) gives that count.
        return ObAMArray.numberOf(_successActions);
    }

    /**
     * Gets the number of failure actions.
     * @return The number of failure actions.
     */
    public int getNumberOfFailureActions() 
    {
        return ObAMArray.numberOf(_failureActions);
    }

    /**
     * Retrieves a success action object.
     *
     * @param  i The index of the action to be retrieved.
     * @return The <code>ObAMAction</code> object. 
    */
    public ObAMAction getSuccessAction(int i) 
    {
        return (ObAMAction)ObAMArray.get(_successActions, i);
    }

    /**
     * Retrieves a failure action object
     *
     * @param  i The index of the failure action to be retrieved.
     * @return The <code>ObAMAction</code> object.
*/
    public ObAMAction getFailureAction(int i) 
    {
        return (ObAMAction)ObAMArray.get(_failureActions,i);
    }

    /**
     * Sets the object ID from another object.
     *
     * @param obj The object from which the ID is to be set.
     */
    public void setIDFrom(ObAMObjectWithActions obj) 
    {
        // The source's ObAMString is shared rather than copied, so both objects refer to the same
        // ID object.
        _id = obj._id;
    }

    /**
     * Sets the name for an object.
     *
     * @param name The name for the object.
     */
    public void setName(String name) 
    {
        // A new wrapper is created on every call; the set flag and action of this object are left
        // unchanged.
        _name = new ObAMString(name);
    }

    /**
     * Adds a success action.
     *
     * @param action The success action to be added.
     */
    public void addSuccessAction(ObAMAction action) throws ObAMException 
    {
        _successActions = ObAMArray.add(_successActions, action,
                                        "successAction");
    }

    /**
     * Adds a failure action.
     *
     * @param action The failure action to be added.
     */
    public void addFailureAction(ObAMAction action) throws ObAMException 
    {
        _failureActions = ObAMArray.add(_failureActions, action,
                                        "failureAction");
    }

    /**
     * Removes a success action.
     *
     * @param action The success action to be removed.
     */
    public void removeSuccessAction(ObAMAction action) throws ObAMException 
    {
        _successActions = ObAMArray.remove(_successActions, action,
                "successAction");
    }

    /**
     * Removes a failure action.
     *
     * @param action The failure action to be removed.
     */
    public void removeFailureAction(ObAMAction action) throws ObAMException 
    {
        _failureActions = ObAMArray.remove(_failureActions, action,
                "failureAction");
    }

    /** 
     * @param obj is a <code>ObAMSerializedObject</code>
     */
    protected void deserialize(String name, ObAMSerializedObject obj)
        throws ObAMException 
    {
        // Reads in the order serialize writes; whether inconclusive actions are read depends on
        // the flag at the moment this runs.
        _successActions = ObAMArray.deserializeActions(kSuccessAction, obj);
        _failureActions = ObAMArray.deserializeActions(kFailureAction, obj);
        if(hasInconclusive()) 
        {
            _inconclusiveActions = ObAMArray.deserializeActions(
                                            kInconclusiveAction, obj);
        }
    }

    /**
     * Private, so subclasses can only change the flag through the protected
     * hasInconclusive(boolean) overload, not read it.
     */
    private boolean hasInconclusive() 
    {
        return _hasInconclusive;
    }

}
