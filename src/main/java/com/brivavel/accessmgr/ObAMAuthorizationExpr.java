package com.brivavel.accessmgr;

/**
This class represents an authorization attribute expression for the Access Manager.
**/

public class ObAMAuthorizationExpr extends ObAMObjectWithActions implements Cloneable 
{
	/**
	 * Here UNDEFINED is 3, the highest code, unlike the classes where UNDEFINED is 0. The valid
	 * range is 0..3.
	 */
	public static final int ACTION_DUPLICATE = 0;
	public static final int ACTION_IGNORE = 1;
	public static final int ACTION_OVERWRITE = 2;
	public static final int UNDEFINED = 3;	      ///<undefined				 

	//
        // Compatibility constants
        //
        private static final String kExpression = "expr";
	private static final String kDuplicateActionsPolicy = "DAP";

	//
        // Private members
	//
	private ObAMString _expr;
	private ObAMInt    _duplicateActionsPolicy;
 
	//
        // Constructors
        //
	public ObAMAuthorizationExpr()
	{
		super();
	}

	ObAMAuthorizationExpr(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		serializer.startDObject(tag, this);
		_id = serializer.deserializeString(kID);
		_expr = serializer.deserializeString(kExpression);
		// The name is always taken from the expression, and serialize() writes no separate name.
		setName(ObAMString.get(_expr));
		// Reading accepts ACTION_DUPLICATE..UNDEFINED, that is 0..3.
		_duplicateActionsPolicy  = serializer.deserializeInt(kDuplicateActionsPolicy, ACTION_DUPLICATE, UNDEFINED);
		super.deserialize(tag, serializer);
		serializer.endDObject();
	}


	//
	// Serialization
	//  
	void serialize(String tag, ObAMSerializedObject serializer)
	{
		serializer.startObject(tag, this);
		serializer.serialize(kID, _id);
		serializer.serialize(kExpression, _expr);
		serializer.serialize(kDuplicateActionsPolicy, _duplicateActionsPolicy);
		super.serialize(tag, serializer);
		serializer.endObject();
	}




	//
	// Cloning
	//
	public Object clone()
	{
		ObAMAuthorizationExpr clone = new ObAMAuthorizationExpr();
		clone._expr = (_expr != null) ? (ObAMString) _expr.clone() : null;
		clone._duplicateActionsPolicy = (_duplicateActionsPolicy != null) ? (ObAMInt) _duplicateActionsPolicy.clone() : null;
		copyTo(clone);
		return clone;
	}


	  
	//
	//Public accessors
	//
	public String getExpression()
	{
		return ObAMString.get(_expr);
	}

	public int getDuplicateActionsPolicy()
	{
		return ObAMInt.get(_duplicateActionsPolicy);
	}


	//
	// Public mutators
	//
	/**
	 * Sets the expression; the expression is also used as the name.
	 */
	public void setExpression(String Expression)
	{
		_expr = new ObAMString(Expression);
		// The name is kept equal to the expression, matching what deserialization does.
		setName(Expression);		
	}

	public void setDuplicateActionsPolicy(int DAP) throws ObAMException
	{
		// Only a value accepted by isValidDuplicateActionsPolicy is stored; UNDEFINED passes too.
		if(isValidDuplicateActionsPolicy(DAP))
		{
			_duplicateActionsPolicy  = new ObAMInt(DAP);
		}
		else
		{  
                        // The error carries the rejected value so the message can show it.
                        throw new ObAMException(ObAMException.INVALID_DUPLICATE_ACTIONS_POLICY, "MAuthzExpr",
                                                Integer.toString(DAP));
		}
	}

	
	/**
	 * Checks if a value is a valid Duplicate Actions Policy or not.      
	 * Used when setting or changing a Duplicate Actions Policy.
	 *
         * @param DAP Value to check
	 * Returns true if the value is a valid Duplicate Actions Policy, otherwise false.
	 * @see ObAMAuthorizationExpr#ACTION_DUPLICATE
	 * @see ObAMAuthorizationExpr#ACTION_IGNORE
	 * @see ObAMAuthorizationExpr#ACTION_OVERWRITE
	 */
	public boolean isValidDuplicateActionsPolicy(int DAP)
	{  
		boolean retVal = false;
		// This is the same as accepting exactly 0..3, the range used when reading.
		if(DAP == ACTION_DUPLICATE || DAP == ACTION_IGNORE || DAP == ACTION_OVERWRITE || DAP == UNDEFINED)
		{
			retVal = true;
		}
		
		return retVal;
	}

}
