/*
 * Holds a nullable String as an ObAMObject that is marked set only when built from a value, with a
 * copying clone and a null-tolerant getter.
 */
package com.brivavel.accessmgr;

class ObAMString extends ObAMObject implements Cloneable
{
  public ObAMString()
  {
    _value = null;
  }

  public ObAMString(String s)
  {
    _value = s;
    setSet();
  }

  /////////////////////////////////////////////////////////////////////////////
  public Object clone()
  {
    ObAMString o = new ObAMString();
    o._value = (_value != null ) ? new String(_value) : null;
    o.cloneFrom(this);
    return o;
  }
  
  public static String get(ObAMString string)
  {
    // A null wrapper and a wrapper made by the no-argument constructor both yield null here.
    return (string != null) ? string._value : null;
  }  
  
  /////////////////////////////////////////////////////////////////////////////
  public String _value;
}
