/*
 * Holds an ordered list of ObAMObject items in a Vector and offers static helpers that the entity
 * classes call on their own array fields. The accessors treat a null array as empty. The modifiers
 * allocate the array when they first store an item and return it, so callers must assign the
 * result back, as in _events = ObAMArray.add(_events, ...). Modifiers never delete or replace
 * anything; each appends an entry tagged ADD, MODIFY or REMOVE. The serialize helpers write every
 * item under one shared tag, and the deserialize helpers read items back for as long as the
 * serializer still has that tag.
 */
package com.brivavel.accessmgr;

import java.util.Vector;

//
// ObAMArray
//
// This class implements a container to hold an array of ObAMObject instances. Please refer to the class ObAMObject for more information
//

class ObAMArray implements Cloneable
{
	//
	// Private members
	//
	private Vector _array;

   //
	// Constructor
	//
	public ObAMArray()
	{
		// Starts empty, so numberOf reports 0, the same count it gives for a null reference.
		_array = new Vector();
	}


	//
	// Cloning
	//
	public Object clone()
	{
		ObAMArray clone = new ObAMArray();
		// Vector.clone copies the list but not its elements, so both arrays share the same item
		// objects, while later adds to one do not change the other's count.
		clone._array = (Vector) _array.clone();
		return clone;
	}



	//
	// Array basic accessors -- static
	// Most of these methods allow the handling of a null ObAMArray reference. If this is the case, the count of items is 0, the get() methods returns null and the modify() methods, instead of raising an exception, allocate a new ObAMArray
	//
	static public int numberOf(ObAMArray array)
	{
		return (array != null) ? array._array.size() : 0;
	}

	static public ObAMObject get(ObAMArray array, int index)
	{
		// Both bounds are checked, so an index of -1 or of size() yields null instead of an
		// ArrayIndexOutOfBoundsException.
		return (array != null &&  0 <= index && index < array._array.size()) ? (ObAMObject) array._array.get(index) : null;
	}

	static public String getString(ObAMArray array, int index)
	{
		// The stored item must be an ObAMString or the cast throws ClassCastException; a null
		// array or an out-of-range index gives null.
		return (array != null &&  0 <= index && index < array._array.size()) ? ((ObAMString) array._array.get(index))._value : null;
	}

	static public int getInt(ObAMArray array, int index)
	{
		// The same -1 comes back for a null array, an out-of-range index or a stored value of -1;
		// the item must be an ObAMInt.
		return (array != null && 0 <= index && index < array._array.size()) ? ((ObAMInt) array._array.get(index))._value : -1;
	}


	//
	// Array basic modifiers -- static
	// These methods are used to modify values of items in the array.
	// Each tags its item with the action ADD, MODIFY or REMOVE.
	//
	static public ObAMArray add(ObAMArray array, ObAMObject item, String callerName) throws ObAMException
	{
		// A null item is ignored and the array is returned as given, which may still be null.
		if (item != null)
		{
			item.checkSet(callerName);
			// An item already marked set is stored as a clone, so setting the action below leaves
			// the caller's object untouched; an unset item is stored itself and becomes set.
			ObAMObject clone = item.isSet() ?  (ObAMObject) item.clone() :  item;                      
			// Allocation comes after checkSet, so if checkSet throws, a null array is not
			// allocated.
			if (array == null) array = new ObAMArray();

			clone.setSet();
			clone.setAction(ObAMObject.ADD);
			// Every modifier appends an entry tagged with its action, so the item count grows
			// with each call.
			array._array.add(clone);
		}
		return array;
	}

	/**
	 * Same steps as add; only the action tag differs.
	 */
	static public ObAMArray modify(ObAMArray array, ObAMObject item, String callerName) throws ObAMException
	{
		if (item != null)
		{
			item.checkSet(callerName);
			ObAMObject clone = item.isSet() ?  (ObAMObject) item.clone() :  item;
			if (array == null) array = new ObAMArray();

			clone.setSet();
			clone.setAction(ObAMObject.MODIFY);
			// A modify appends a new entry tagged MODIFY; it does not replace an existing entry for the
			// same item.
			array._array.add(clone);
		}
		return array;
	}

	/**
	 * Same steps as add with a REMOVE tag, so a removal is recorded as one more entry and the
	 * count rises by one.
	 */
	static public ObAMArray remove(ObAMArray array, ObAMObject item, String callerName) throws ObAMException
	{
		if (item != null)
		{
			item.checkSet(callerName);
			ObAMObject clone = item.isSet() ?  (ObAMObject) item.clone() :  item;                      
			if (array == null) array = new ObAMArray();

			clone.setSet();
			clone.setAction(ObAMObject.REMOVE);
			// A remove appends an entry tagged REMOVE; nothing is deleted from the vector.
			array._array.add(clone);
		}
		return array;
	}

	static public ObAMArray add(ObAMArray array, String item)
	{
		// The value is wrapped in a fresh ObAMString, so no clone is needed here.
		ObAMString clone = new ObAMString(item);
		if (array == null) array = new ObAMArray();

		clone.setSet();
		clone.setAction(ObAMObject.ADD);
		array._array.add(clone);
		return array;
	}

	static public ObAMArray remove(ObAMArray array, String item)
	{
		// An entry is appended even for a value that was never added.
		ObAMString clone = new ObAMString(item);
		if (array == null) array = new ObAMArray();

		clone.setSet();
		clone.setAction(ObAMObject.REMOVE);
		array._array.add(clone);
		return array;
	}

	static public ObAMArray add(ObAMArray array, int item, int min, int max, String callerName) throws ObAMException
	{
		// min and max are inclusive: with min 0 and max 4, a value of 4 is stored, while 5 throws
		// BAD_ARGUMENT carrying "5" before any allocation, leaving the array unchanged.
		if (item < min || item > max) throw new ObAMException(ObAMException.BAD_ARGUMENT, callerName, Integer.toString(item));
		ObAMInt clone = new ObAMInt(item);
		if (array == null) array = new ObAMArray();

		clone.setSet();
		clone.setAction(ObAMObject.ADD);
		array._array.add(clone);
		return array;
	}

	static public ObAMArray remove(ObAMArray array, int item, int min, int     max, String callerName) throws ObAMException
	{
		// Same inclusive range check as the int add, run before anything is stored.
		if (item < min || item > max) throw new ObAMException(ObAMException.BAD_ARGUMENT, callerName, Integer.toString(item));
		ObAMInt clone = new ObAMInt(item);
		if (array == null) array = new ObAMArray();

		clone.setSet();
		clone.setAction(ObAMObject.REMOVE);
		array._array.add(clone);
		return array;
	}


	//
	// Serialization -- static
	// These methods serialize an array of ObAMObject by applying an item.serialize(tag, serializer) on each item of the array
	//
	static void serializeStrings(ObAMArray array, String tag, ObAMSerializedObject serializer)
	{
		// A null array writes nothing; otherwise each item goes out under the same tag in list
		// order, and every item must be an ObAMString for the cast.
		if (array == null) return;
		for (int i = 0; i < array._array.size(); i++) serializer.serialize(tag, (ObAMString) array._array.get(i));
	}

	static void serializeInts(ObAMArray array, String tag, ObAMSerializedObject serializer)
	{
		if (array == null) return;
		for (int i = 0; i < array._array.size(); i++) serializer.serialize(tag, (ObAMInt) array._array.get(i));
	}

	static void serializeIdentities(ObAMArray array, String tag, ObAMSerializedObject serializer)
	{
		if (array == null) return;
		// Object items write themselves through their own serialize method, each using the shared
		// tag for its nested fields.
		for (int i = 0; i < array._array.size(); i++) ((ObAMIdentity) array._array.get(i)).serialize(tag, serializer);
	}

	static void serializeActions(ObAMArray array, String tag, ObAMSerializedObject serializer)
	{
		if (array == null) return;
		for (int i = 0; i < array._array.size(); i++) ((ObAMAction) array._array.get(i)).serialize(tag, serializer);
	}

	static void serializeResources(ObAMArray array, String tag, ObAMSerializedObject serializer)
	{
		if (array == null) return;
		for (int i = 0; i < array._array.size(); i++) ((ObAMResource) array._array.get(i)).serialize(tag, serializer);
	}

	static void serializeParameters(ObAMArray array, String tag, ObAMSerializedObject serializer)
	{
		if (array == null) return;
		for (int i = 0; i < array._array.size(); i++) ((ObAMParameter) array._array.get(i)).serialize(tag, serializer);
	}

	static void serializeAuthorizationRules(ObAMArray array, String tag, ObAMSerializedObject serializer)
	{
		if (array == null) return;
		for (int i = 0; i < array._array.size(); i++) ((ObAMAuthorizationRule) array._array.get(i)).serialize(tag, serializer);
	}

	static void serializePolicies(ObAMArray array, String tag, ObAMSerializedObject serializer)
	{
		if (array == null) return;
		for (int i = 0; i < array._array.size(); i++) ((ObAMPolicy) array._array.get(i)).serialize(tag, serializer);
	}

	static void serializePlugins(ObAMArray array, String tag, ObAMSerializedObject serializer)
	{
		if (array == null) return;
		for (int i = 0; i < array._array.size(); i++) ((ObAMAuthenticationPlugin) array._array.get(i)).serialize(tag, serializer);
	}

	static void serializeResults(ObAMArray array, String tag, ObAMSerializedObject serializer)
	{
		if (array == null) return;
		for (int i = 0; i < array._array.size(); i++) ((ObAMAccessTestResult) array._array.get(i)).serialize(tag, serializer);
	}


	//
	// Deserialization -- static
	// These methods implement the deserialization for the ObAMArray class
	//
	static ObAMArray deserializeStrings(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		// Always returns a non-null array, empty when no object with the tag is present, whereas
		// the serialize helpers accept null.
		ObAMArray array = new ObAMArray();
		while (serializer.hasObject(tag))
		{
			ObAMString item = serializer.deserializeString(tag);
			// Only the value is kept: it is copied into a new ObAMString rather than storing the
			// deserialized object.
			array._array.add(new ObAMString(item._value));
		}
		return array;
	}

	static ObAMArray deserializeInts(String tag, ObAMSerializedObject serializer, int min, int max) throws ObAMException
	{
		ObAMArray array = new ObAMArray();
		while (serializer.hasObject(tag)) 
		{
			// The min and max bounds are passed on to deserializeInt with the tag.
			ObAMInt item = serializer.deserializeInt(tag, min, max);
			array._array.add(new ObAMInt(item._value));
		}
		return array;
	}

	static ObAMArray deserializeIdentities(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		// The loop ends only once hasObject(tag) turns false, so each constructor has to consume
		// the object it reads.
		ObAMArray array = new ObAMArray();
		while (serializer.hasObject(tag)) array._array.add(new ObAMIdentity(tag, serializer));
		return array;
	}

	static ObAMArray deserializeActions(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		ObAMArray array = new ObAMArray();
		while (serializer.hasObject(tag)) array._array.add(new ObAMAction(tag, serializer));
		return array;
	}

	static ObAMArray deserializeResources(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		ObAMArray array = new ObAMArray();
		while (serializer.hasObject(tag)) array._array.add(new ObAMResource(tag, serializer));
		return array;
	}

	static ObAMArray deserializeParameters(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		ObAMArray array = new ObAMArray();
		while (serializer.hasObject(tag)) array._array.add(new ObAMParameter(tag, serializer));
		return array;
	}

	static ObAMArray deserializeAuthorizationRules(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		ObAMArray array = new ObAMArray();
		while (serializer.hasObject(tag)) array._array.add(new ObAMAuthorizationRule(tag, serializer));
		return array;
	}

	static ObAMArray deserializePolicies(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		ObAMArray array = new ObAMArray();
		while (serializer.hasObject(tag)) array._array.add(new ObAMPolicy(tag, serializer));
		return array;
	}

	static ObAMArray deserializePlugins(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		ObAMArray array = new ObAMArray();
		while (serializer.hasObject(tag)) array._array.add(new ObAMAuthenticationPlugin(tag, serializer));
		return array;
	}

	static ObAMArray deserializeResults(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		// Items read back here get no ADD, MODIFY or REMOVE tag from this code, unlike entries
		// stored by the modifiers.
		ObAMArray array = new ObAMArray();
		while (serializer.hasObject(tag)) array._array.add(new ObAMAccessTestResult(tag, serializer));
		return array;
	}	

}
