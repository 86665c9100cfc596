package com.brivavel.accessmgr;

/**
 * Contains a value of a string array element.
 */
class ObAMStringElement extends ObAMObject
{
  /**
   * Constructor
   * @param value  value to set
   */
  public ObAMStringElement(String value)
  {
    // Unlike ObAMString(String), this constructor does not call setSet.
    _value = value;
    return;
  }
  
  ///////////////////////////////////////////////////////////////////////////
  public String _value; // It is a reference to an immutable string
}
