package com.brivavel.accessmgr;

/**
 * A serialized object.
 */
class ObAMSerializedObject
{
  private int    _version;
  private String _s;

  private static final int currentVersion = 1;
  
  public ObAMSerializedObject(int version)
  {
    _s = new String();
    _next = null;
    _version = version;
    // Serialize the version
    serialize(kVersion, new ObAMInt(version));
    return;
  }

  public ObAMSerializedObject()
  {
    _s = new String();
    _next = null;
    // Serialize the version
    serialize(kVersion, new ObAMInt(0));
    return;
  }

  public ObAMSerializedObject(String s)
    throws ObAMException
  {
    _next = null;
    setString(s);
    return;
  }

  ///////////////////////////////////////////////////////////////////////////
  public int getVersion()
  {
    return _version;
  }

  public void setString(String s)
    throws ObAMException
  {
    _s = s;
    // set the version
    if(hasObject(kVersion))
      _version = deserializeInt(kVersion, 0, currentVersion)._value;
    
    return;
  }

  public String getString()
  {
    return _s;
  }
  
  ///////////////////////////////////////////////////////////////////////////
  private static final char keyTerminator   = '=';
  private static final char lengthTerminator= ':';
  private static final char fieldTerminator = ';';

  /**
   * A key followed by a start object character (&apos;=&apos;) and an
   * action character indicates the beginning of a DObject.
   * A dobject consists of key/value pairs separated by a key terminator
   * character (&apos;=&apos;).  Pairs are terminated by a field terminator
   * character (&apos;;&apos;).<p>
   * For Strings, the key <b>K</b> is denoted by
   * <pre>"<b>K</b>=<i>a</i><b>n:</b><i>text</i>;"</pre>
   * where <i>a</i> is the action character and <i>n</i> is the UTF-8 length
   * of <i>text</i>.<p>
   * For integers:
   * <pre>"<b>K</b>=<i>a</i><i>value</i>;"</pre>
   * For Booleans:
   * <pre>"<b>K</b>=<i>a</i><i>value</i>;"</pre><br>
   * where <i>value</i> is one of <b>T</b> (<i>true</i>), or <b>F</b> (<i>false</i>).
   */
  private static final char startObjectChar= '=';
  private static final char endObjectChar  = ';';
    
  private static final char addChar       = '+';
  private static final char modifyChar    = '~';
  private static final char removeChar    = '-';
  private static final char noneChar      = ' ';

  ///////////////////////////////////////////////////////////////////////////
  /**
   * Write the action character of the given object, if there is one.
   */
  private void serializeAction(ObAMObject obj)
  {
    if(obj == null)
      return;

    switch(obj.getAction())
    {
      case ObAMObject.NEW:
        _s += noneChar;
        break;

      case ObAMObject.NONE:
        _s += noneChar;
        break;

      case ObAMObject.ADD:
        _s += addChar;
        break;

      case ObAMObject.MODIFY:
        _s += modifyChar;
        break;

      case ObAMObject.REMOVE:
        _s += removeChar;
        break;

      default:
        break;
    }
    return;
  }

  ///////////////////////////////////////////////////////////////////////////
  /**
   * start an DObject.  This method generates the next key in the DObject.
   * @param  key the key of the object you are starting.
   * @param  obj the object whose action is written for this DObject
   */
  public void startObject(String key, ObAMObject obj)
  {
    _s += key;
    _s += startObjectChar;
    serializeAction(obj);
    return;
  }    

  ///////////////////////////////////////////////////////////////////////////
  /**
   * Get the length of the string, in UTF-8 format
   */
  private static int Utf8Length (String str)
  {
	  int count = 0; 
	  for (int i = 0; i < str.length(); i++) {
	      int charValue = str.charAt(i);
	      if (0x00 <= charValue && charValue <= 0x7F) {
	           count++;
	      } else if (0x80 <= charValue && charValue <= 0x7FF) {
	           count += 2;
	      } else if (0x800 <= charValue && charValue <= 0xFFFF) {
	           count += 3;
	      } 
	  }	
	  return count;      
  }
  
  ///////////////////////////////////////////////////////////////////////////
  /**
   * Write a string field; the length written is the UTF-8 length of the text.
   */
  public void serialize(String key, ObAMString value)
  {
    // Don't write unset values
    if(value == null || !value.isSet())
      return;

    // Write key
    _s += key;
    _s += keyTerminator;

    // Write serialized object
    serializeAction(value);

    // Write out the field
    _s += (value._value != null) ? Utf8Length(value._value) : 0;
    _s += lengthTerminator;
    _s += (value._value != null) ? value._value : "";
    
    _s += fieldTerminator;

    return;
  }    

  ///////////////////////////////////////////////////////////////////////////
  public void serialize(String key, ObAMInt value)
  {
    // Don't write unset values
    if(value == null || !value.isSet())
      return;

    // Write key
    _s += key;
    _s += keyTerminator;

    // Write serialized object
    serializeAction(value);

    // Write out the field
    _s += value._value;
    _s += fieldTerminator;

    return;
  }    

  ///////////////////////////////////////////////////////////////////////////
  public void serialize(String key, ObAMBoolean value)
  {
    // Don't write unset values
    if(value == null || !value.isSet())
      return;

    // Write key
    _s += key;
    _s += keyTerminator;

    // Write serialized object
    serializeAction(value);

    // Write out the field
    _s += (value._value) ? 'T' : 'F';
    _s += fieldTerminator;

    return;
  }    

  ///////////////////////////////////////////////////////////////////////////
  public void serialize(String key, String value)
  {
    // Write key
    _s += key;
    _s += keyTerminator;
    _s += addChar;

    // Write out the field
    _s += (value != null) ? Utf8Length(value) : 0;
    _s += lengthTerminator;
    _s +=(value != null) ? value : "";
    _s += fieldTerminator;

    return;
  }    

  ///////////////////////////////////////////////////////////////////////////
  public void serialize(String key, int value)
  {
    // Write key
    _s += key;
    _s += keyTerminator;
    _s += addChar;

    // Write out the field
    _s += value;
    _s += fieldTerminator;

    return;
  }    

  ///////////////////////////////////////////////////////////////////////////
  /**
   * end an object.  This method ends an DObject by placing a field
   * terminator character.<p>
   */
  public void endObject()
  {
    _s += fieldTerminator;
    return;
  }    

  //////////////////////////////////////////////////////////////////////////
  //
  //           D E S E R I A L I Z A T I O N   C O D E
  //
  //////////////////////////////////////////////////////////////////////////
  private String _next;

  //////////////////////////////////////////////////////////////////////////
  /**
   * All methods that deserialize data will throws exceptions
   * These exceptions are thrown if the serialized string parsed is -
   * 1. Missing a terminators
   * 2. Truncated
   */
  void throwException(String error)
    throws ObAMException
  {
    throw new ObAMException(ObAMException.BAD_MESSAGE, error);
  }
  
  private void initializeGet()
    throws ObAMException
  {
    _next = new String(_s);
    if(_next == null || _next.length() == 0)
      throwException("MNoSerializedObject");
    return;
  }
  
  private void advance(int bytes)
  {
    _next = _next.substring(bytes);
  }

  private void check(char c, String error)
    throws ObAMException
  {
    if(_next.length() == 0 || _next.charAt(0) != c)
      throwException(error);
  }

  private boolean nextCharIs(char c, String error)
    throws ObAMException
  {
    if(_next.length() == 0)
      throwException(error);

    return _next.charAt(0) == c;
  }

  /////////////////////////////////////////////////////////////////////////
  /**
   * Ensure that we have the expected next key
   */
  private boolean checkKey(String key)
    throws ObAMException
  {
    if(_next == null)
      initializeGet();

    if(_next.startsWith(key))
    {
      advance(key.length());
      return true;
    }
    
    return false;
  }

  ///////////////////////////////////////////////////////////////////////////
  /**
   * Get an int up to either a field terminator or a length terminator
   */
  private int getInt(char terminator, String error)
    throws ObAMException
  {
    int value = 0;
    
    while(_next.length() > 0 && _next.charAt(0) != terminator)
    {
      int nextDigit = _next.charAt(0) - '0';
      if(nextDigit < 0 || nextDigit > 9)
        throwException(error);

      value = value * 10 + nextDigit;
      advance(1);
    }

    return value;
  }    

  ///////////////////////////////////////////////////////////////////////////
  int deserializeAction()
    throws ObAMException
  {
    int action = ObAMObject.NONE;

    if(nextCharIs(addChar, null))
      action = ObAMObject.ADD;
    else
    if(nextCharIs(modifyChar, null))
      action = ObAMObject.MODIFY;
    else
    if(nextCharIs(removeChar, null))
      action = ObAMObject.REMOVE;
    else
    if(nextCharIs(noneChar, null))
      action = ObAMObject.NONE;
    else
      throw new ObAMException(ObAMException.BAD_MESSAGE);

    advance(1);
    return action;
  }    

  ///////////////////////////////////////////////////////////////////////////
  /**
   * Ensure that the next object is a start object.
   * We use startDObject to ensure that the object we expect is not missing
   * and that we have started an object.  On error we throw a bad serialize
   * error.
   * 
   * @param  key The key of the object we expect to start.  If the next key
   *          is not that for this object, we throw a <b>Missing Key</b>
   *          exception.
   * @param  obj the object whose modification action we want to retrieve
   * @throws ObAMException on error
   */
  void startDObject(String key, ObAMObject obj)
    throws ObAMException
  {
    if(!checkKey(key))
      throwException("MMissingKey");
    
    check(startObjectChar, "MMissingStartObject");
    advance(1);

    // If there is an object, set the action on it.
    if(obj != null)
      obj.setAction(deserializeAction());
    
    return;
  }
  
  ///////////////////////////////////////////////////////////////////////////
  /**
   * Return the next field as a string.
   * If the next object is not a field, or is not a string we throw an
   * exception.
   * @returns a string object on success and null if the key does not exist
   * @throws ObAMException on error
   */
  ObAMString deserializeString(String key)
    throws ObAMException
  {
    ObAMString value = null;
    int action = 0;
    
    if(checkKey(key))
    {
      check(keyTerminator, "Missing key terminator");
      advance(1);

      action = deserializeAction();
      int len = getInt(lengthTerminator, "Bad string length");
      if(_next.length() == 0)
        throwException("Missing string");

      advance(1);
        
      // we now have the length, consume it
      // need to decrement the len due to non 1:1 byte:char correspondence
	  int j;
	  char c;
	  for (j=0; j<len && j<_next.length(); j++) {
		  c = _next.charAt(j);
		  if ((('\u0000' <= c) && (c <= '\u007F'))) {
			  // one byte per character
		  } else if (('\u0080' <= c) && (c <= '\u07FF')) {
			  len--;
		  } else if ((('\u0800' <= c) && (c <= '\uFFFF'))) {
			  len -= 2;
		  }
	  }
      
      if(_next.length() < len)
        throwException("Truncated string");
      value = new ObAMString(_next.substring(0, len));
      advance(len);
      
      check(fieldTerminator, "Missing field terminator");
      advance(1);
      
      // Set value modified
      value.setSet();
      value.setAction(action);
    }
    
    return value;
  }    

  ///////////////////////////////////////////////////////////////////////////
  /**
   * Return the next field as an int.
   * If the next object is not a field, or is not an int we throw an
   * exception.
   * @returns a int object on success and null if the key does not exist
   * @throws ObAMException on error
   */
  ObAMInt deserializeInt(String key, int min, int max)
    throws ObAMException
  {
    ObAMInt value = null;
    int action = 0;
    
    if(checkKey(key))
    {
      check(keyTerminator, "Missing key terminator");
      advance(1);

      action = deserializeAction();
      value = new ObAMInt(getInt(fieldTerminator, "Bad integer"));

      // Ensure valid ranges
      if(value._value < min || value._value > max)
        throwException(key);
        
      check(fieldTerminator, "Missing field terminator");
      advance(1);
      
      // Set value modified
      value.setSet();
      value.setAction(action);
    }
    
    return value;
  }    

  ///////////////////////////////////////////////////////////////////////////
  /**
   * Return the next field as a boolean.
   * If the next object is not a field, or is not an boolean we throw an
   * exception.
   * @returns a boolean object on success and null if the key does not exist
   * @throws ObAMException on error
   */
  ObAMBoolean deserializeBoolean(String key)
    throws ObAMException
  {
    ObAMBoolean value = null;
    int action = 0;
    
    if(checkKey(key))
    {
      check(keyTerminator, "Missing key terminator");
      advance(1);

      action = deserializeAction();
      if(_next.length() == 0)
        throwException("MMissingBoolean");

      boolean boolValue = false;
      switch(_next.charAt(0))
      {
        case 'T':
          boolValue = true;
          break;

        case 'F':
          boolValue = false;
          break;

        default:
          throwException("MBadBoolean");
          break;
      }
      value = new ObAMBoolean(boolValue);

      advance(1);
      check(fieldTerminator, "Missing field terminator");
      advance(1);
      
      // Set value modified
      value.setSet();
      value.setAction(action);
    }
    
    return value;
  }    

  ///////////////////////////////////////////////////////////////////////////
  /**
   * Ensure that the next object is an end object.
   * We use endDObject to ensure that the serialized object is terminated at
   * the right position.
   * @throws ObAMException on error
  */
  void endDObject()
    throws ObAMException
  {
    if(_next == null)
      initializeGet();
    
    check(fieldTerminator, "Missing end Object");
    advance(1);

    return;
  }

  /**
   * Return true if the given object exists within the serialized data.
   */
  boolean hasObject(String key)
    throws ObAMException
  {
    if(_next == null)
      initializeGet();

    return _next.startsWith(key);
  }

  private static final String kVersion  = "v";
}
