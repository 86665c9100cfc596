/*
 * Holds the outcome of one access test for one user: the matching policy and expression, an
 * authorization status, the rules that decided it, and a redirect URL. The package-private
 * constructor builds it from an ObAMSerializedObject and serialize writes it back. The class has
 * no setters, so apart from that constructor, only clone yields a filled instance.
 */
package com.brivavel.accessmgr;

public class ObAMAccessTestResult extends ObAMObject implements Cloneable
{
  private ObAMIdentity _user;
  private ObAMString _policy;
  private ObAMString _expr;
  private ObAMInt _authorized;
  private ObAMArray _determiningRules;
  private ObAMString _redirectUrl;

  private static final String kUser = "user";
  private static final String kPolicy = "policy";
  private static final String kExpr = "expr";
  private static final String kAuthorized = "authz";
  private static final String kDeterminingRule = "detrule";
  private static final String kRedirectUrl = "redirectUrl";

  /**
   * Status codes for _authorized. The constructor passes INCONCLUSIVE and DENIED as the bounds of
   * the accepted range, 0 to 2.
   */
  public static final int INCONCLUSIVE = 0;
  public static final int ALLOWED = 1;
  public static final int DENIED = 2;

  public ObAMAccessTestResult() 
  {
    super();
  }

  ObAMAccessTestResult(String name, ObAMSerializedObject obj) throws ObAMException 
  {
    obj.startDObject(name, this);
    // The user is a nested object read only when present, and serialize writes it only when
    // non-null, so a result may carry no user.
    if (obj.hasObject(kUser))
    {
      _user = new ObAMIdentity(kUser, obj);
    }

    _policy = obj.deserializeString(kPolicy);
    _expr = obj.deserializeString(kExpr);
    _authorized = obj.deserializeInt(kAuthorized, INCONCLUSIVE, DENIED);
    _determiningRules = ObAMArray.deserializeStrings(kDeterminingRule, obj);
    _redirectUrl = obj.deserializeString(kRedirectUrl);
    obj.endDObject();
  }
  

  void serialize(String name, ObAMSerializedObject obj)
  {
    obj.startObject(name, this);
    if (_user != null)
    {
      _user.serialize(kUser, obj);
    }

    obj.serialize(kPolicy, _policy);
    obj.serialize(kExpr, _expr);
    obj.serialize(kAuthorized, _authorized);
    ObAMArray.serializeStrings(_determiningRules, kDeterminingRule, obj);
    obj.serialize(kRedirectUrl, _redirectUrl);

    obj.endObject();
  }


  public Object clone() 
  {
    ObAMAccessTestResult clonedObj = new ObAMAccessTestResult();

    clonedObj._user = (_user != null) ? (ObAMIdentity)_user.clone() : null;
    clonedObj._policy = (_policy != null) ?
                         (ObAMString)_policy.clone() : null;
    clonedObj._expr = (_expr != null) ?
                       (ObAMString)_expr.clone() : null;
    clonedObj._authorized = (_authorized != null) ?
                             (ObAMInt)_authorized.clone() : null;
    clonedObj._determiningRules = (_determiningRules != null) ?
                                   (ObAMArray)_determiningRules.clone() : null;
    clonedObj._redirectUrl = (_redirectUrl != null) ?
                              (ObAMString)_redirectUrl.clone() : null;

    return clonedObj;
  }


  public ObAMIdentity getUser() 
  {
    return _user;
  }


  public String getPolicy() 
  {
    return ObAMString.get(_policy);
  }

  public String getRedirectUrl() 
  {
    return ObAMString.get(_redirectUrl);
  }

  public String getExpr() 
  {
    return ObAMString.get(_expr);
  }


  public int getNumberOfDeterminingRules() 
  {
    return ObAMArray.numberOf(_determiningRules);
  }


  public String getDeterminingRule(int n) 
  {
    return ObAMArray.getString(_determiningRules, n);
  }


  /**
   * True only for status ALLOWED (1). A status of 2 (DENIED) and a status of 0 (INCONCLUSIVE) both
   * give false, so use getAuthorizationStatus to tell them apart.
   */
  public boolean getAuthorized() 
  {
    return ObAMInt.get(_authorized) == ALLOWED;
  }

  /**
   * Returns the raw status; the value used when _authorized is null comes from ObAMInt.get.
   */
  public int getAuthorizationStatus()
  	{
  		return ObAMInt.get(_authorized);
  	}
}
