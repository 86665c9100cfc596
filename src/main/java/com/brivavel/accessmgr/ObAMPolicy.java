package com.brivavel.accessmgr;

/**
 * Implements the Access Manager Policy.
 *
 * @see com.brivavel.accessmgr.ObAMAuditRule
 * @see com.brivavel.accessmgr.ObAMAuthenticationRule 
 * @see com.brivavel.accessmgr.ObAMAuthorizationExpr
 * @see com.brivavel.accessmgr.ObAMResource
 */
public class ObAMPolicy extends ObAMObject {

    /**
     * These keys name the fields in the serialized form; renaming one stops data written under the
     * old key from being read back.
     */
    private static final String kID = "id";
    private static final String kPolicyDomainName = "domain";
    private static final String kName = "name";
    private static final String kDescription = "desc";
    private static final String kResourceType = "restype";
    private static final String kHostID = "host";
    private static final String kURLpattern = "url";
    private static final String kQueryString = "query";
    private static final String kOperation = "op";
    private static final String kResource = "resources";
    private static final String kParameter = "param";
    private static final String kAuthenticationRule = "authn";
    private static final String kAuthorizationExpr = "authzExpr";
    private static final String kAuditRule = "audit";

    private ObAMString _id;
    private ObAMString _name;
    private ObAMString _description;
    private ObAMString _resourceType;
    private ObAMString _hostID;
    private ObAMString _URLpattern;
    private ObAMString _queryString;
    private ObAMArray _operations;
    private ObAMArray _resources;
    private ObAMArray _parameters;
    private ObAMAuthorizationExpr _authorizationExpr;
    private ObAMAuthenticationRule _authenticationRule;
    private ObAMAuditRule _auditRule;

    /**
     * Constructs an empty <code>ObAMPolicy</code> object with no values
     * set. The<code> addOperation()</code> and
     * <code>addResource()</code> methods can be used to set up a new policy.
     *
     * @see        ObAMPolicy#addOperation
     * @see        ObAMPolicy#addResource
     *
     */
    public ObAMPolicy() { }


    /**
     * @param     name is the name
     * @param     obj is a <code>ObAMSerializedObject</code>
     */
    ObAMPolicy(String name, ObAMSerializedObject obj) 
        throws ObAMException {

        // Fields are read in the same order serialize writes them; this order must stay in step
        // with serialize().
        obj.startDObject(name, this);
        _id = obj.deserializeString(kID);
        _name = obj.deserializeString(kName);
        _description = obj.deserializeString(kDescription);
        _resourceType = obj.deserializeString(kResourceType);
        _hostID = obj.deserializeString(kHostID);
        _URLpattern = obj.deserializeString(kURLpattern);
        _queryString = obj.deserializeString(kQueryString);
        _operations = ObAMArray.deserializeStrings(kOperation, obj);
        _resources = ObAMArray.deserializeResources(kResource, obj);
        _parameters = ObAMArray.deserializeParameters(kParameter, obj);
        // Each nested rule is read only when present, matching serialize, which writes it only
        // when non-null; an absent rule leaves the field null.
        if(obj.hasObject(kAuthenticationRule)) {
            _authenticationRule = 
                new ObAMAuthenticationRule(kAuthenticationRule, obj);

        }

        if(obj.hasObject(kAuthorizationExpr)) {
            _authorizationExpr = 
                new ObAMAuthorizationExpr(kAuthorizationExpr, obj);
        }

        if(obj.hasObject(kAuditRule)) {
            // Always built as a plain ObAMAuditRule, so after deserialization getAuditRule()
            // returns that type whatever subclass was serialized.
            _auditRule = new ObAMAuditRule(kAuditRule, obj);
        }
        obj.endDObject();

    }

    /**
     * @param     name is the name
     * @param     obj is a <code>ObAMSerializedObject</code>
     */
    void serialize(String name, ObAMSerializedObject obj) {
        obj.startObject(name, this);
        obj.serialize(kID, _id);
        obj.serialize(kName, _name);
        obj.serialize(kDescription, _description);
        obj.serialize(kResourceType, _resourceType);
        obj.serialize(kHostID, _hostID);
        obj.serialize(kURLpattern, _URLpattern);
        obj.serialize(kQueryString, _queryString);
        ObAMArray.serializeStrings(_operations, kOperation, obj);
        ObAMArray.serializeResources(_resources, kResource, obj);
        ObAMArray.serializeParameters(_parameters, kParameter, obj);
        // Null rules are skipped entirely, so a policy with no rules writes only its strings and
        // arrays.
        if(_authenticationRule != null) {
            _authenticationRule.serialize(kAuthenticationRule, obj);
        }
        if(_authorizationExpr != null) {
            _authorizationExpr.serialize(kAuthorizationExpr, obj);
        }
        if(_auditRule != null) {
            _auditRule.serialize(kAuditRule, obj);
        }
        obj.endObject();
    }

    /**
     * Returns a copy of this <code>ObAMPolicy</code> object.
     *
     * @return            A ObAMPolicy object cloned from the current object.
     */
    public Object clone() {
        // Each field is copied through its own clone; the policy's set flag and action are not
        // copied and keep their defaults.
        ObAMPolicy copy = new ObAMPolicy();
        copy._id =       (_id != null) ? (ObAMString)_id.clone() : null;
        copy._name = (_name != null) ? (ObAMString)_name.clone() : null;
        copy._description = 
            (_description != null) ? (ObAMString)_description.clone() : null;
        copy._resourceType =
            (_resourceType != null) ? 
            (ObAMString)_resourceType.clone() : null;
        copy._hostID = (_hostID != null) ? (ObAMString)_hostID.clone() : null;
        copy._URLpattern = 
            (_URLpattern != null) ? (ObAMString)_URLpattern.clone() : null;
        copy._queryString = 
            (_queryString != null) ? (ObAMString)_queryString.clone() : null;
        copy._operations = 
            (_operations != null) ? (ObAMArray)_operations.clone() : null;
        copy._resources =
            (_resources != null) ? (ObAMArray)_resources.clone() : null;
        copy._parameters = 
            (_parameters != null) ? (ObAMArray)_parameters.clone() : null;
        copy._authenticationRule =
            (_authenticationRule != null) ? 
            (ObAMAuthenticationRule)_authenticationRule.clone() : null;
        copy._authorizationExpr =
            (_authorizationExpr != null) ? 
            (ObAMAuthorizationExpr)_authorizationExpr.clone() : null;
        copy._auditRule = 
            (_auditRule != null) ? (ObAMAuditRule)_auditRule.clone() : null;
        return copy;
    }


    /**
     * Retrieves the name of the Policy.
     *
     * @return            The name of the Policy.
     */
    public String getName() {
        return ObAMString.get(_name);
    }
    
    /**
     * Retrieves the description of the Policy.
     *
     * @return            The description.
     */
    public String getDescription() {
        return ObAMString.get(_description);
    }

    /**
     * Retrieves the Resource type to which the Policy applies.
     *
     * @return The Resource type.
     */
    public String getResourceType() {
        return ObAMString.get(_resourceType);
    }
    
    /**
     * Retrieves the host ID of the Policy.
     *
     * @return            The host ID.
     */
    public String getHostID() {
        return ObAMString.get(_hostID);
    }
    
    /**
     * Retrieves the URL pattern to which the Policy applies.
     *
     * @return            The URL pattern.
     */
    public String getURLPattern() {
        return ObAMString.get(_URLpattern);
    }
    
    /**
     * Retrieves the query string to which the Policy applies.
     *
     * @return            The query string.
     */
    public String getQueryString() {
        return ObAMString.get(_queryString);
    }

    /**
     * Retrieves the number of the operations associated with the Policy.
     *
     * @return     The number of the Operations.
     */
    public int getNumberOfOperations() {
        return ObAMArray.numberOf(_operations);
    }
    
    /**
     * Retrieves the number of the Resources associated with the Policy.
     *
     * @return     The number of Resources.
     */
    public int getNumberOfResources() {
        return ObAMArray.numberOf(_resources);
    }
    
    /**
     * Retrieves the number of the Parameters associated with the Policy.
     *
     * @return     The number of Parameters.
     */
    public int getNumberOfParameters() {
        return ObAMArray.numberOf(_parameters);
    }

    /**
     * Retrieves a Policy operation.
     *
     * @param     i The index of the operation.
     * @return    The operation.
     */
    public String getOperation(int i) {
        return ObAMArray.getString(_operations, i);
    }
    
    /**
     * Retrieves a Resource element associated with the Policy.
     *
     * @param     i The index of the Resource element.
     * @return    The Resource element.
     */
    public ObAMResource getResource(int i) {
        return (ObAMResource)ObAMArray.get(_resources, i);
    }
    
    /**
     * Retrieves a Parameter element associated with the Policy.
     *
     * @param     i The index of the Parameter element.
     * @return    The Parameter element.
     */
    public ObAMParameter getParameter(int i) {
        return (ObAMParameter)ObAMArray.get(_parameters, i);
    }
    
    /**
     * Retrieves an authorization expression associated with the Policy.
     *
     * @return    The authorization expression.
     */
    public ObAMAuthorizationExpr getAuthorizationExpr() {
        // Returns the held object itself, so changes made through it by the caller affect this
        // policy.
        return _authorizationExpr;
    }

    /**
     * Retrieves an authentication rule associated with the Policy.
     *
     * @return    The authentication rule.
     */
    public ObAMAuthenticationRule getAuthenticationRule() {
        return _authenticationRule;
    }

    /**
     * Retrieves an audit rule associated with the Policy.
     *
     * @return    The audit rule.
     */
    public ObAMAuditRule getAuditRule() {
        return _auditRule;
    }

    /**
     * Method provided for internal use
     *
     * @param     policy is an ObAMPolicy object.
     */
    public void setIDFrom(ObAMPolicy policy) {
        // Shares the source's ID object rather than copying it.
        _id = policy._id;
    }


    // For internal use
    boolean isIDSet() { 
        // An ID counts only when the wrapper exists and its set flag is on.
        return (_id != null && _id.isSet());
    }
     
    /**
     * Sets the name of the Policy.
     *
     * @param     name The name.
     */
    public void setName(String name) {
        _name = new ObAMString(name);
    }
    
    /**
     * Sets the description of the Policy.
     *
     * @param     description The description.
     */
    public void setDescription(String description) {
        _description = new ObAMString(description);
    }
    
    /**
     * Sets the Resource type for this Policy.
     *
     * @param     resourceType The Resource type.
     */
    public void setResourceType(String resourceType) {
        _resourceType = new ObAMString(resourceType);
    }
    
    /**
     * Sets the host ID of the Policy.
     *
     * @param     hostID The host ID.
     */
    public void setHostID(String hostID) {
        _hostID = new ObAMString(hostID);
    }
    
    /**
     * Sets the URL pattern for the Policy.
     *
     * @param     URLpattern The URL pattern.
     */
    public void setURLPattern(String URLpattern) {
        _URLpattern = new ObAMString(URLpattern);
    }
        
    /**
     * Sets the query string of the Policy.
     *
     * @param     queryString The query string.
     */
    public void setQueryString(String queryString) {
        _queryString = new ObAMString(queryString);
    }
        
    /**
     * Sets the authorization expression for the Policy.
     *
     * @param     authorizationExpr The authorization expression.
     */
    public void setAuthorizationExpr(ObAMAuthorizationExpr authorizationExpr)
        throws ObAMException {
        if(authorizationExpr != null) {
            // Throws error 407 for an expression whose action is NONE, before this policy is
            // changed.
            authorizationExpr.checkSet("authorizationExpr");
            // An expression already marked set is cloned so this policy does not share it with its
            // earlier owner; an unset one is taken as is and then marked set.
            _authorizationExpr = 
                (authorizationExpr.isSet() ? 
                 (ObAMAuthorizationExpr)authorizationExpr.clone() :
                 authorizationExpr);
            _authorizationExpr.setSet();
            // The expression is always marked ADD, unlike the authentication and audit rules,
            // which use MODIFY once their ID is set.
            _authorizationExpr.setAction(ADD);
        } else {
            // Passing null clears the expression, and serialize then omits it.
            _authorizationExpr = null;
        }
    }
        
    /**
     * Sets the authentication rule for the Policy.
     *
     * @param     authenticationRule The authentication rule.
     */
    public void setAuthenticationRule(ObAMAuthenticationRule 
                                      authenticationRule)
        throws ObAMException {
        if(authenticationRule != null) {

            // Throws error 407 for a rule whose action is NONE, before this policy is changed.
            authenticationRule.checkSet("authenticationRule");
            _authenticationRule = 
                authenticationRule.isSet() ? 
                (ObAMAuthenticationRule)authenticationRule.clone() :
                authenticationRule;
            _authenticationRule.setSet();
            // MODIFY when the rule already carries an ID, meaning it exists on the back end;
            // otherwise ADD.
            _authenticationRule.setAction(_authenticationRule.isIDSet() ? 
                MODIFY : ADD);
        } else {
            _authenticationRule = null;
        }
    }
    
    /**
     * Sets the audit rule for the Policy.
     *
     * @param     auditRule The audit rule.
     */
    public void setAuditRule(ObAMAuditRule auditRule)
        throws ObAMException {

        if(auditRule != null) {
            // Same checks as the authentication rule: NONE is refused, a rule already set is
            // cloned, then it is marked set.
            auditRule.checkSet("auditRule");
            _auditRule = 
                auditRule.isSet() ? (ObAMAuditRule)auditRule.clone() :
                auditRule;
            _auditRule.setSet();
            // MODIFY when the rule already carries an ID, otherwise ADD.
            _auditRule.setAction(_auditRule.isIDSet() ? MODIFY : ADD);
        } else {
            _auditRule = null;
        }
    }

    /** 
     * Adds an operation for the Policy.
     *
     * @param     operation The operation.
     */
    public void addOperation(String operation) {
        // Operations are plain strings, so this overload takes no element name and declares no
        // exception.
        _operations = ObAMArray.add(_operations, operation);
    }
        
    /**
     * Adds a Resource element for the Policy.
     *
     * @param     resource The Resource element.
     */
    public void addResource(ObAMResource resource)
        throws ObAMException {
        // The returned array replaces the field, which is null until the first resource is added.
        _resources = ObAMArray.add(_resources, resource, "resource");
    }
        
    /**
     * Adds a Parameter element for the Policy.
     *
     * @param     parameter The Parameter element.
     */
    public void addParameter(ObAMParameter parameter) 
        throws ObAMException {
        _parameters = ObAMArray.add(_parameters, parameter, "parameter");
    }
    
    /**
     * Modifies a resource of the Policy.
     *
     * @param     resource The modified resource.
     */
    public void modifyResource(ObAMResource resource)
        throws ObAMException {
        // The returned array replaces the field rather than being changed in place.
        _resources = ObAMArray.modify(_resources, resource, "resource");
    }
        
    /**
     * Modifies a Parameter of the Policy.
     *
     * @param     parameter The modified parameter.
     */
    public void modifyParameter(ObAMParameter parameter)
        throws ObAMException {
        _parameters = ObAMArray.modify(_parameters, parameter, "parameter");
    }
    
    /** 
     * Removes an operation for the Policy.
     *
     * @param     operation The operation.
     */
    public void removeOperation(String operation) {
        // The returned array replaces the field; like adding, this declares no exception.
        _operations = ObAMArray.remove(_operations, operation);
    }
        
    /**
     * Removes a resource element from the Policy.
     *
     * @param     resource The Resource element.
     */
    public void removeResource(ObAMResource resource)
        throws ObAMException {
        _resources = ObAMArray.remove(_resources, resource,"resource");
    }
        
    /**
     * Removes a Parameter element from the Policy.
     *
     * @param     parameter The Parameter element.
     */
    public void removeParameter(ObAMParameter parameter)
        throws ObAMException {
        _parameters = ObAMArray.remove(_parameters, parameter, "parameter");
    }
}
