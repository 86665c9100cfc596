/*
 * Groups access test results under one policy domain: a domain name and an array of results. The
 * package-private constructor reads both, serialize writes them, and clone copies them; callers
 * read them only by count and index.
 */
package com.brivavel.accessmgr;

public class ObAMAccessTestResults extends ObAMObject implements Cloneable
{
  private ObAMString _policyDomain;
  private ObAMArray _results;

  private static final String kDomain = "domain";
  private static final String kResult = "result";

  public ObAMAccessTestResults() 
  {
    super();
  }

  ObAMAccessTestResults(String name, ObAMSerializedObject obj) throws ObAMException 
  {
    obj.startDObject(name, this);
    _policyDomain = obj.deserializeString(kDomain);
    _results = ObAMArray.deserializeResults(kResult, obj);
    obj.endDObject();
  }
  

  void serialize(String name, ObAMSerializedObject obj)
  {
    obj.startObject(name, this);

    obj.serialize(kDomain, _policyDomain);
    ObAMArray.serializeResults(_results, kResult, obj);

    obj.endObject();
  }


  public Object clone() 
  {
    ObAMAccessTestResults clonedObj = new ObAMAccessTestResults();
    clonedObj._policyDomain = (_policyDomain != null) ? (ObAMString)_policyDomain.clone() : null;
    clonedObj._results = (_results != null) ? 
                          (ObAMArray)_results.clone() : null;
    return clonedObj;
  }


  public String getPolicyDomain() 
  {
    return ObAMString.get(_policyDomain);
  }


  public int getNumberOfResults() 
  {
    return ObAMArray.numberOf(_results);
  }


  /**
   * Casts each element to ObAMAccessTestResult, so the array must hold only that type;
   * ObAMArray.deserializeResults fills it in the constructor.
   */
  public ObAMAccessTestResult getResult(int n) 
  {
    return (ObAMAccessTestResult)ObAMArray.get(_results, n);
  }
}
