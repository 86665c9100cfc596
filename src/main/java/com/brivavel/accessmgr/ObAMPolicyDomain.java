package com.brivavel.accessmgr;

/**
 * Class representing a policy domain object.
 * <p>
 * A policy domain object holds the resources, rules and policies of
 * a policy domain.
 * <p>
 * @see ObAccessManager
 * @see ObAMAuthorizationRule
 * @see ObAMAuthorizationExpr
 * @see ObAMPolicy
 * @see ObAMAuditRule
 * @see ObAMAdminRule
 * @see ObAMResource
 */
public class ObAMPolicyDomain extends ObAMObject implements Cloneable {

  /**
   * These keys tag each field in the serialized form. Serialize and the deserializing constructor
   * must use the same key for a field, and renaming one means data written under the old key is no
   * longer matched.
   */
  private static final String kID = "id";
  private static final String kName = "name";
  private static final String kDescription = "desc";
  private static final String kEnabled = "enab";
  private static final String kResource = "resources";
  private static final String kDefaultAuthenticationRule = "authn";
  private static final String kAuthorizationRule = "authz";
  private static final String kDefaultAuthorizationExpr = "authzExpr";
  private static final String kPolicy = "policy";
  private static final String kAuditRule = "audit";
  private static final String kDelegateAdminRule = "delegate";
  private static final String kGrantAdminRule = "grant";
  private static final String kBasicAdminRule = "basic";

  private ObAMString _id;
  private ObAMString _name;
  private ObAMString _description;
  private ObAMBoolean _enabled;
  private ObAMAuthenticationRule _defaultAuthenticationRule;
  private ObAMAuthorizationExpr _defaultAuthorizationExpr;
  private ObAMAuditRule _defaultAuditRule;
  private ObAMArray _resources;
  private ObAMArray _authorizationRules;
  private ObAMArray _policies;
  private ObAMAdminRule _delegateAdminRule;
  private ObAMAdminRule _grantAdminRule;
  private ObAMAdminRule _basicAdminRule;

  /**
   * Constructor
   */
  public ObAMPolicyDomain() {
  }

  // deserializing constructor
  ObAMPolicyDomain(String tag, ObAMSerializedObject s) throws ObAMException {
    // Fields are read in the same order serialize writes them and under the same keys. A field
    // added to one method must be added to the other with a matching key.
    s.startDObject(tag, this);

    _id = s.deserializeString(kID);
    _name = s.deserializeString(kName);
    _description = s.deserializeString(kDescription);
    _enabled = s.deserializeBoolean(kEnabled);
    _resources = ObAMArray.deserializeResources(kResource, s);

    // Optional parts are built only when their key is present, so an absent one leaves the field
    // null. Serialize skips null parts, so a missing part stays missing after a write and a read.
    if (s.hasObject(kDefaultAuthenticationRule))
      _defaultAuthenticationRule = 
        new ObAMAuthenticationRule(kDefaultAuthenticationRule, s);

    if (s.hasObject(kDefaultAuthorizationExpr))
      _defaultAuthorizationExpr = 
        new ObAMAuthorizationExpr(kDefaultAuthorizationExpr, s);

    if (s.hasObject(kAuditRule))
      _defaultAuditRule = new ObAMAuditRule(kAuditRule, s);

    _authorizationRules = ObAMArray.deserializeAuthorizationRules(kAuthorizationRule, s);
    _policies = ObAMArray.deserializePolicies(kPolicy, s);

    if (s.hasObject(kDelegateAdminRule))
      _delegateAdminRule = new ObAMAdminRule(kDelegateAdminRule, s);

    if (s.hasObject(kGrantAdminRule))
      _grantAdminRule = new ObAMAdminRule(kGrantAdminRule, s);

    if (s.hasObject(kBasicAdminRule))
      _basicAdminRule = new ObAMAdminRule(kBasicAdminRule, s);

    s.endDObject();
  }

  void serialize(String k, ObAMSerializedObject s) {
    s.startObject(k, this);
    
    s.serialize(kID, _id);
    s.serialize(kName, _name);
    s.serialize(kDescription, _description);
    s.serialize(kEnabled, _enabled);

    ObAMArray.serializeResources(_resources, kResource, s);

    // Null rules are left out of the output, matching the hasObject checks in the deserializing
    // constructor.
    if (_defaultAuthenticationRule != null)
      _defaultAuthenticationRule.serialize(kDefaultAuthenticationRule, s);

    if (_defaultAuthorizationExpr != null)
      _defaultAuthorizationExpr.serialize(kDefaultAuthorizationExpr, s);

    if (_defaultAuditRule != null)
      _defaultAuditRule.serialize(kAuditRule, s);

    // Authorization rules are written after the optional default rules and before the policies,
    // the same order the deserializing constructor reads them.
    ObAMArray.serializeAuthorizationRules(_authorizationRules, kAuthorizationRule, s);

    ObAMArray.serializePolicies(_policies, kPolicy, s);

    if (_delegateAdminRule != null)
      _delegateAdminRule.serialize(kDelegateAdminRule, s);
    if (_grantAdminRule != null)
      _grantAdminRule.serialize(kGrantAdminRule, s);
    if (_basicAdminRule != null)
      _basicAdminRule.serialize(kBasicAdminRule, s);

    s.endObject();
  }

  /**
   * Returns a clone of this object.
   *
   * @return a clone of this object
   */
  public Object clone() {
    // Built with the public constructor rather than super.clone(), so only the fields copied below
    // reach the clone, and a field added to the class must also be added here. Each non-null field
    // is replaced by its own clone() result, and a null field stays null.
    ObAMPolicyDomain o = new ObAMPolicyDomain();

    o._id = (_id != null) ? (ObAMString) _id.clone() : null;
    o._name = (_name != null) ? (ObAMString) _name.clone() : null;
    o._description = (_description != null) ? (ObAMString) _description.clone() : null;
    o._enabled = (_enabled != null) ? (ObAMBoolean) _enabled.clone() : null;
    o._defaultAuditRule = 
      (_defaultAuditRule != null) ? (ObAMAuditRule) _defaultAuditRule.clone() : null;
    o._resources = (_resources != null) ? (ObAMArray) _resources.clone() : null;
    o._policies = (_policies != null) ? (ObAMArray) _policies.clone() : null;
    o._delegateAdminRule = 
      (_delegateAdminRule != null) ? (ObAMAdminRule) _delegateAdminRule.clone() : null;
    o._grantAdminRule = 
      (_grantAdminRule != null) ? (ObAMAdminRule) _grantAdminRule.clone() : null;
    o._basicAdminRule = 
      (_basicAdminRule != null) ? (ObAMAdminRule) _basicAdminRule.clone() : null;
    o._defaultAuthenticationRule=(_defaultAuthenticationRule!=null)?(ObAMAuthenticationRule)_defaultAuthenticationRule.clone():null;
    o._authorizationRules=(_authorizationRules!=null)?(ObAMArray)_authorizationRules.clone():null;
    o._defaultAuthorizationExpr =(_defaultAuthorizationExpr!=null) ? (ObAMAuthorizationExpr )_defaultAuthorizationExpr.clone() :null;

    return o;
  }

  // ---------------------- getters -----------------

  /**
   * Returns the policy domain name.
   * <p>
   * @return the policy domain name
   */
  public String getName() {
    return ObAMString.get(_name);
  }

  /**
   * Returns the policy domain description.
   * <p>
   * @return the description
   */
  public String getDescription() {
    return ObAMString.get(_description);
  }

  /**
   * Returns the policy domain enabled flag.
   * <p>
   * @return true if enabled, false if not enabled
   */
  public boolean getEnabled() {
    return ObAMBoolean.get(_enabled);
  }

  /**
   * Returns the number of resources.
   * <p>
   * @return the number of resources
   */
  public int getNumberOfResources() {
    return ObAMArray.numberOf(_resources);
  }

  /**
   * Returns the specified policy domain resource.
   * <p>
   * @param index zero-based index to the resource
   * @return the resource
   */
  public ObAMResource getResource(int index) {
    // The cast relies on _resources holding only ObAMResource entries, which is what addResource,
    // modifyResource and the deserializing constructor put there. Range handling for index is left
    // to ObAMArray.get.
    return (ObAMResource) ObAMArray.get(_resources, index);
  }

  /**
   * Returns the default audit rule.
   * <p>
   * @return the audit rule, or null if not set
   */
  public ObAMAuditRule getDefaultAuditRule() {
    // Returns the held rule itself, not a copy, so changes made through it alter this domain.
    return _defaultAuditRule;
  }

  /**
   * Returns the number of authorization policies.
   * <p>
   * @return the number of policies
   */
  public int getNumberOfPolicies() {
    return ObAMArray.numberOf(_policies);
   }

  /**
   * Returns the specified authorization policy.
   * <p>
   * @param index zero-based index to the policy
   * @return the policy
   */
  public ObAMPolicy getPolicy(int index) {
    // Same cast rule as getResource, for ObAMPolicy entries.
    return (ObAMPolicy) ObAMArray.get(_policies, index);
  }

  /**
   * Returns the delegate administration rule.
   * <p>
   * @return the rule, or null if not set
   */
  public ObAMAdminRule getDelegateAdminRule() {
    return _delegateAdminRule;
  }

  /**
   * Returns the grant administration rule.
   * <p>
   * @return the rule, or null if not set
   */
  public ObAMAdminRule getGrantAdminRule() {
    return _grantAdminRule;
  }

  /**
   * Returns the basic administration rule.
   * <p>
   * @return the rule, or null if not set
   */
  public ObAMAdminRule getBasicAdminRule() {
    return _basicAdminRule;
  }

  /**
   * Returns the default authentication rule.
   * <p>
   * @return the rule, or null if not set
   */
  public ObAMAuthenticationRule getDefaultAuthenticationRule() {
    return _defaultAuthenticationRule;
  }

  /**
   * Returns the number of authorization rules.
   * <p>
   * @return the number of rules
   */
  public int getNumberOfAuthorizationRules () {
    return ObAMArray.numberOf(_authorizationRules);
  }

  /**
   * Returns the specified authorization rule.
   * <p>
   * @param index zero-based index to the rule
   * @return the rule
   */
  public ObAMAuthorizationRule getAuthorizationRule(int index) {
    return (ObAMAuthorizationRule) ObAMArray.get(_authorizationRules, index);
  }

  /**
   * Returns the default authorization expression.
   * <p>
   * @return the expression, or null if not set
   */
  public ObAMAuthorizationExpr getDefaultAuthorizationExpr() {
    return _defaultAuthorizationExpr;
  }

  /**
   * Set the ID attribute from the specified policy domain object.
   * <p>
   * This (mutating) method sets the internal ID attribute to the one
   * of another policy domain object.
   * <p>
   * @param obj the policy domain object to obtain the ID from
   */
  public void setIDFrom(ObAMPolicyDomain obj) {
    // Stores the same ObAMString instance as obj rather than a clone, so both domains then hold
    // one ID object. A null obj throws NullPointerException.
    _id = obj._id;
  }

  // ---------------- returns true if the id is set ----

  boolean isIDSet() {
    // An ID wrapper that exists but reports isSet() false counts as no ID.
    return ((_id != null) && _id.isSet());
  }

  // ---------------------- setters ----------------
  
  /**
   * Set the name attribute for this policy domain object.
   * <p>
   * This (mutating) method sets the name of the policy domain.
   * <p>
   * @param n the new name
   */
  public void setName(String n) {
    // Always replaces the wrapper with a new one, so a null n still leaves a non-null _name.
    _name = new ObAMString(n);
  }

  /**
   * Set the description attribute for this policy domain object.
   * <p>
   * This (mutating) method sets the description of the policy domain.
   * <p>
   * @param n the new description
   */
  public void setDescription(String n) {
    _description = new ObAMString(n);
  }

  /**
   * Set the enabled attribute for this policy domain object.
   * <p>
   * This (mutating) method sets the enabled flag of the policy domain.
   * <p>
   * @param e the new enabled flag
   */
  public void setEnabled(boolean e) {
    _enabled = new ObAMBoolean(e);
  }

  /**
   * Set the default authentication rule for this policy domain object.
   * <p>
   * This (mutating) method sets the default authentication rule for the
   * policy domain.  A rule that is already set is cloned first.
   * <p>
   * @param n the new default authentication rule
   * @exception ObAMException
   * @see ObAMAuthorizationRule#setAuthenticationRule
   */
  public void setDefaultAuthenticationRule(ObAMAuthenticationRule n) 
	  throws ObAMException {
    if (n != null) {
      // checkSet runs before any field is changed, so if it throws, the previous default
      // authentication rule stays in place.
      n.checkSet("defaultAuthenticationRule");

      // A rule already marked set is cloned, so the caller's object is left untouched. An unset
      // rule is stored as the same instance, so the setSet and setAction calls below change the
      // caller's object too.
      _defaultAuthenticationRule = n.isSet() ? (ObAMAuthenticationRule) n.clone() : n;
      // Because the stored rule is now marked set, passing the same unset object twice stores it
      // on the first call and a clone on the second.
      _defaultAuthenticationRule.setSet();
      // The action comes from the stored rule's own ID: MODIFY when isIDSet is true, ADD otherwise.
      _defaultAuthenticationRule.setAction(_defaultAuthenticationRule.isIDSet() 
	  ? MODIFY : ADD);
    }
    else
      _defaultAuthenticationRule = null;
  }

  /**
   * Set the default authorization expression for this policy domain object.
   * <p>
   * This (mutating) method sets the default authorization expression
   * for the policy domain.  An expression that is already set is
   * cloned first.
   * <p>
   * @param n the new default authorization expression
   * @exception ObAMException
   * @see ObAMAuthorizationRule#setAuthorizationExpr
   */

  public void setDefaultAuthorizationExpr(ObAMAuthorizationExpr n) 
	  throws ObAMException {
    if (n != null) {
      n.checkSet("defaultAuthorizationExpr");
      _defaultAuthorizationExpr = n.isSet() ? (ObAMAuthorizationExpr )n.clone() : n;
      _defaultAuthorizationExpr.setSet();
      // Unlike the other default and admin rule setters, the expression always gets action ADD,
      // whether or not it carries an ID.
      _defaultAuthorizationExpr.setAction(ADD);
    }
    else
      _defaultAuthorizationExpr = null;
  }

  /**
   * Set the default audit rule for this policy domain object.
   * <p>
   * This (mutating) method sets the default audit rule for this policy
   * domain.  A rule that is already set is cloned first.
   * <p>
   * @param n the new default audit rule
   * @exception ObAMException
   * @see ObAMAuthorizationRule#setAuditRule
   */
  public void setDefaultAuditRule(ObAMAuditRule n) throws ObAMException {
    if (n != null) {
      // checkSet runs before anything is stored. The clone-or-adopt and action rules match
      // setDefaultAuthenticationRule.
      n.checkSet("defaultAuditRule");
       
      _defaultAuditRule = n.isSet() ? (ObAMAuditRule) n.clone() : n;
      _defaultAuditRule.setSet();
      _defaultAuditRule.setAction(_defaultAuditRule.isIDSet() 
				  ? MODIFY : ADD);
    }
    else
      _defaultAuditRule = null;
  }

  /**
   * Set the delegate administrator rule for this policy domain object.
   * <p>
   * This (mutating) method sets the delegate administrator rule for
   * this policy domain.  It replaces any existing delegate
   * administrator rule.
   * <p>
   * @param n the new delegate administrator rule
   * @exception ObAMException
   */
  public void setDelegateAdminRule(ObAMAdminRule n) throws ObAMException {
    if (n != null) {
      // Same clone-or-adopt and action rules as setDefaultAuthenticationRule. Null clears the
      // rule, and serialize then omits it.
      n.checkSet("delegateAdminRule");

      _delegateAdminRule = n.isSet() ? (ObAMAdminRule) n.clone() : n;
      _delegateAdminRule.setSet();
      _delegateAdminRule.setAction(_delegateAdminRule.isIDSet() 
	  ? MODIFY : ADD);
    }
    else
      _delegateAdminRule = null;
  }

  /**
   * Set the grant administrator rule for this policy domain object.
   * <p>
   * This (mutating) method sets the grant administrator rule for this
   * policy domain.  It replaces any existing grant administrator
   * rule.
   * <p>
   * @param n the new grant administrator rule
   * @exception ObAMException
   */
  public void setGrantAdminRule(ObAMAdminRule n) throws ObAMException {
    if (n != null) {
      // A failed checkSet leaves the current grant rule unchanged, as in the other admin rule
      // setters.
      n.checkSet("grantAdminRule");
    	
      _grantAdminRule = n.isSet() ? (ObAMAdminRule) n.clone() : n;
      _grantAdminRule.setSet();
      _grantAdminRule.setAction(_grantAdminRule.isIDSet() 
	  ? MODIFY : ADD);
    }
    else
      _grantAdminRule = null;
  }

  /**
   * Set the basic administrator rule for this policy domain object.
   * <p>
   * This (mutating) method sets the basic administrator rule for this
   * policy domain.  It replaces any existing basic administrator
   * rule.
   * <p>
   * @param n the new basic administrator rule
   * @exception ObAMException
   */
  public void setBasicAdminRule(ObAMAdminRule n) throws ObAMException {
    if (n != null) {
      n.checkSet("basicAdminRule");

      _basicAdminRule = n.isSet() ? (ObAMAdminRule) n.clone() : n;
      _basicAdminRule.setSet();
      _basicAdminRule.setAction(_basicAdminRule.isIDSet() 
	  ? MODIFY : ADD);
    }
    else
      _basicAdminRule = null;
  }

  // ---------------- modifiers ------------
  
  /**
   * Add a resource to the list of policy domain resources.
   * <p>
   * This (mutating) method adds a resource to this policy domain.
   * <p>
   * @param r the resource to add
   * @exception ObAMException
   * @see removeResource
   * @see modifyResource
   */
  public void addResource(ObAMResource r) throws ObAMException {
    // The helper's result replaces the field, so the addition takes effect only through the
    // returned array.
    _resources = ObAMArray.add(_resources, r, "resource");
  }

  /**
   * Add an authorization rule to the list of policy domain authorization rules.
   * <p>
   * This (mutating) method adds an authorization rule to this policy
   * domain.
   * <p>
   * @param r the authorization rule to add
   * @exception ObAMException
   * @see removeAuthorizationRule
   * @see modifyAuthorizationRule
   */
  public void addAuthorizationRule(ObAMAuthorizationRule r) 
  throws ObAMException {
    _authorizationRules = ObAMArray.add(_authorizationRules, r, "authorizationRule");
  }

  /**
   * Add an authorization policy to the list of policy domain authorization policies.
   * <p>
   * This (mutating) method adds a policy to this policy domain.
   * <p>
   * @param r the policy to add
   * @exception ObAMException
   * @see removePolicy
   * @see modifyPolicy
   */
  public void addPolicy(ObAMPolicy r) throws ObAMException {
    _policies = ObAMArray.add(_policies, r, "policy");
  }

  /**
   * Modify the specified resource that already exists in the list of
   * policy domain resources.
   * <p>
   * This (mutating) method replaces an existing resource with the
   * specified one.
   * <p>
   * @param r resource to replace
   * @exception ObAMException
   * @see addResource
   * @see removeResource
   */
  public void modifyResource(ObAMResource r) throws ObAMException {
    // As with add, the helper's result replaces the field.
    _resources = ObAMArray.modify(_resources, r, "resource");
  }

  /**
   * Modify the specified authorization rule that already exists in the
   * list of policy domain authorization rules.
   * <p>
   * This (mutating) method replaces an existing authorization rule
   * with the specified one.
   * <p>
   * @param r authorization rule to replace
   * @exception ObAMException
   * @see addAuthorizationRule
   * @see removeAuthorizationRule
   */
  public void modifyAuthorizationRule(ObAMAuthorizationRule r)
  throws ObAMException {
    _authorizationRules = ObAMArray.modify(_authorizationRules, r, "authorizationRule");
  }

  /**
   * Modify the specified authorization policy that already exists in
   * the list of policy domain authorization policies.
   * <p>
   * This (mutating) method replaces an existing authorization policy
   * with the specified one.
   * <p>
   * @param p authorization policy to replace
   * @exception ObAMException
   * @see addPolicy
   * @see removePolicy
   */
  public void modifyPolicy(ObAMPolicy p) throws ObAMException {
    _policies = ObAMArray.modify(_policies, p, "policy");
  }

  /**
   * Remove the specified resource that already exists in the list of
   * policy domain resources.
   * <p>
   * This (mutating) method removes an existing resource from this
   * policy domain.
   * <p>
   * @param r resource to remove
   * @exception ObAMException
   * @see addResource
   * @see modifyResource
   */
  public void removeResource(ObAMResource r) throws ObAMException {
    _resources = ObAMArray.remove(_resources, r, "resource");
  }

  /**
   * Remove the specified authorization rule that already exists in
   * the list of policy domain authorization rules.
   * <p>
   * This (mutating) method removes an existing authorization rule
   * from this policy domain.
   * <p>
   * @param r authorization rule to remove
   * @exception ObAMException
   * @see addAuthorizationRule
   * @see modifyAuthorizationRule
   */
  public void removeAuthorizationRule(ObAMAuthorizationRule r)
  throws ObAMException {
    _authorizationRules = ObAMArray.remove(_authorizationRules, r, "authorizationRule");
  }
  
  /**
   * Remove the specified authorization policy that already exists in
   * the list of policy domain authorization policies.
   * <p>
   * This (mutating) method removes an existing authorization policy
   * from this policy domain.
   * <p>
   * @param p authorization policy to remove
   * @exception ObAMException
   * @see addPolicy
   * @see modifyPolicy
   */
  public void removePolicy(ObAMPolicy p) throws ObAMException {
    _policies = ObAMArray.remove(_policies, p, "policy");
  }
}
