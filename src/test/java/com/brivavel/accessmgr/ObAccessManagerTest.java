/*
 * These tests exercise the administration API against stubs/obaccess.conf. They cover admin login,
 * reading stored objects back field by field, name matching in lookups, creating, modifying and
 * removing domains and schemes, cache-update counting, and access tests. Before each test the
 * configuration is reloaded and the admin logs in, so changes from one test don't reach the next.
 * person and action are package-level helpers that ObAMRulesTest also uses.
 */
package com.brivavel.accessmgr;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brivavel.access.ObConfig;
import com.brivavel.access.ObDiagnostic;

class ObAccessManagerTest
{
    private ObAccessManager manager;

    @BeforeEach
    void logIn() throws Exception
    {
        ObConfig.initialize("stubs/obaccess.conf");
        manager = new ObAccessManager();
        manager.setAdmin("admin", "admin-pw");
    }

    /**
     * person returns an identity with only the login ID set. Access conditions and access tests
     * match users by that login.
     */
    static ObAMIdentity person(String login)
    {
        ObAMIdentity identity = new ObAMIdentity();
        identity.setLoginID(login);
        return identity;
    }

    /**
     * action builds an action with a fixed value of the given type, name and value. It declares
     * ObAMException because the setters can throw it.
     */
    static ObAMAction action(String type, String name, String value) throws ObAMException
    {
        ObAMAction action = new ObAMAction();
        action.setType(type);
        action.setName(name);
        action.setValue(value);
        action.setValueType(ObAMAction.FIXEDVALUE);
        return action;
    }

    private static int code(org.junit.jupiter.api.function.Executable call)
    {
        return assertThrows(ObAMException.class, call).getCode();
    }

    /**
     * create stores a domain that has nothing but a name. It is used to add entries for name
     * lookups and to provoke EXISTING_OBJECT.
     */
    private void create(String name) throws ObAMException
    {
        ObAMPolicyDomain domain = new ObAMPolicyDomain();
        domain.setName(name);
        manager.setPolicyDomain(domain, ObAccessManager.CREATE);
    }

    @Test
    void administratorLogsIn() throws Exception
    {
        ObAccessManager other = new ObAccessManager();
        // A manager that has not logged in fails with NO_SET_ADMIN, and a wrong password fails
        // with ADMIN_LOGIN_FAILED. After a good login the store holds exactly one domain.
        assertEquals(ObAMException.NO_SET_ADMIN, code(() -> other.getPolicyDomains()));
        assertEquals(ObAMException.ADMIN_LOGIN_FAILED, code(() -> other.setAdmin("admin", "wrong")));
        other.setAdmin("admin", "admin-pw");
        assertEquals(1, other.getPolicyDomains().length);
    }

    @Test
    void storedObjectsComeBackWithTheirFields() throws Exception
    {
        ObAMPolicyDomain domain = manager.getPolicyDomains()[0];
        assertEquals("Corporate", domain.getName());
        assertTrue(domain.getEnabled());
        assertEquals("/private", domain.getResource(0).getURLPrefix());
        ObAMAuthenticationRule authn = domain.getDefaultAuthenticationRule();
        assertEquals("Basic", authn.getScheme());
        // Unlike the fixed-value actions made by action, this stored success action has the value
        // type ATTRIBUTE.
        assertEquals(ObAMAction.ATTRIBUTE, authn.getSuccessAction(0).getValueType());
        assertEquals(4, domain.getNumberOfAuthorizationRules());
        ObAMAuthorizationRule allowAlice = domain.getAuthorizationRule(0);
        assertTrue(allowAlice.getEnabled());
        assertEquals("alice", allowAlice.getAllowAccessConditions().getPerson(0).getLoginID());
        assertEquals("staff", allowAlice.getSuccessAction(0).getValue());
        assertEquals("bob", domain.getAuthorizationRule(1).getDenyAccessConditions().getPerson(0).getLoginID());
        assertEquals("192.0.2.10", domain.getAuthorizationRule(2).getAllowAccessConditions().getIPaddress(0));
        assertEquals("GroupCheck", domain.getAuthorizationRule(3).getAuthorizationScheme());

        ObAMAuthenticationScheme basic = manager.getAuthenticationSchemes()[0];
        assertEquals(ObAMAuthenticationScheme.BASIC, basic.getChallengeMethod());
        // Each challenge parameter is stored as one "name:value" string. The runtime scheme
        // exposes the same one as realm = Example Realm.
        assertEquals("realm:Example Realm", basic.getChallengeParameter(0));
        ObAMResourceType http = manager.getResourceTypes()[0];
        assertEquals("POST", http.getOperation(1));
        assertEquals(2, manager.getHostIdentifiers()[0].getNumberOfHostnames());
        assertEquals("staff", manager.getAuthorizationSchemes()[0].getRequiredParameter(0).getValue());
        ObAMMasterAuditRule audit = manager.getMasterAuditRule();
        assertEquals(ObAMAuditRule.AUTHENTICATION_FAILURE, audit.getEvent(1));
        assertEquals("AUTHN_OK", audit.getEventMapping(1));
        // The escape character is a single backslash char, written '\\' in Java.
        assertEquals('\\', audit.getEscapeCharacter());
    }

    @Test
    void domainsAreMatchedByNameUnderEachCriterium() throws Exception
    {
        create("North Sales");
        create("South Sales");
        assertEquals(3, manager.getPolicyDomains().length);
        assertEquals(2, manager.getPolicyDomains(2).length);
        assertEquals("Corporate", manager.getPolicyDomains(0, "Corporate")[0].getName());
        // Lookup without a criterion needs the whole name, and a miss returns null, not an empty
        // array. CONTAINS finds both Sales domains. CONTAINS_IN_ORDER accepts "North Sales" but
        // not "Sales North", so word order counts. BEGINS_WITH and ENDS_WITH test the ends of the
        // name, and scheme lookups use the same criteria, so "Bas" finds Basic.
        assertNull(manager.getPolicyDomains(0, "Sales"));
        assertEquals(2, manager.getPolicyDomains(0, "Sales", ObAccessManager.CONTAINS).length);
        assertEquals("North Sales", manager.getPolicyDomains(0, "North Sales", ObAccessManager.CONTAINS_IN_ORDER)[0].getName());
        assertNull(manager.getPolicyDomains(0, "Sales North", ObAccessManager.CONTAINS_IN_ORDER));
        assertEquals("South Sales", manager.getPolicyDomains(0, "South", ObAccessManager.BEGINS_WITH)[0].getName());
        assertEquals(2, manager.getPolicyDomains(0, "Sales", ObAccessManager.ENDS_WITH).length);
        assertEquals(1, manager.getAuthenticationSchemes(0, "Bas", ObAccessManager.BEGINS_WITH).length);
    }

    @Test
    void domainIsCreatedModifiedAndRemoved() throws Exception
    {
        // Every part of a domain is filled in, so the round trip through CREATE and a fresh lookup
        // checks that each part is stored.
        ObAMPolicyDomain domain = new ObAMPolicyDomain();
        domain.setName("Payroll");
        domain.setEnabled(true);
        ObAMResource resource = new ObAMResource();
        resource.setResourceType("http");
        resource.setURLPrefix("/payroll");
        domain.addResource(resource);
        ObAMAuthenticationRule authn = new ObAMAuthenticationRule();
        authn.setName("PayrollLogin");
        authn.setScheme("Basic");
        authn.addSuccessAction(action("headerVar", "HTTP_APP", "payroll"));
        domain.setDefaultAuthenticationRule(authn);
        ObAMAuthorizationRule rule = new ObAMAuthorizationRule();
        rule.setName("Clerks");
        rule.setEnabled(true);
        ObAMAccessConditions allow = new ObAMAccessConditions();
        allow.addPerson(person("carol"));
        rule.setAllowAccessConditions(allow);
        ObAMAccessConditions deny = new ObAMAccessConditions();
        deny.addPerson(person("bob"));
        rule.setDenyAccessConditions(deny);
        ObAMTimingConditions timing = new ObAMTimingConditions();
        ObAMDate start = new ObAMDate();
        start.set(2026, 1, 1);
        timing.setStartDate(start);
        timing.addDayOfWeek(ObAMDate.MONDAY);
        rule.setTimingConditions(timing);
        rule.addSuccessAction(action("cookie", "CLERK", "yes"));
        domain.addAuthorizationRule(rule);
        ObAMAuthorizationExpr expr = new ObAMAuthorizationExpr();
        expr.setExpression("Clerks");
        expr.setDuplicateActionsPolicy(ObAMAuthorizationExpr.ACTION_IGNORE);
        domain.setDefaultAuthorizationExpr(expr);
        ObAMPolicy policy = new ObAMPolicy();
        policy.setName("Reports");
        policy.setURLPattern("/payroll/reports");
        policy.addOperation("GET");
        domain.addPolicy(policy);
        ObAMAuditRule audit = new ObAMAuditRule();
        audit.addEvent(ObAMAuditRule.AUTHORIZATION_FAILURE);
        domain.setDefaultAuditRule(audit);
        ObAMAdminRule admins = new ObAMAdminRule();
        admins.addPerson(person("alice"));
        domain.setDelegateAdminRule(admins);
        ObAMAdminRule granters = new ObAMAdminRule();
        granters.addRole("auditor");
        domain.setGrantAdminRule(granters);
        // The domain is read back by its exact name, and each assertion below checks one part set
        // above.
        manager.setPolicyDomain(domain, ObAccessManager.CREATE);

        ObAMPolicyDomain back = manager.getPolicyDomains(0, "Payroll")[0];
        assertEquals("/payroll", back.getResource(0).getURLPrefix());
        assertEquals("payroll", back.getDefaultAuthenticationRule().getSuccessAction(0).getValue());
        ObAMAuthorizationRule clerks = back.getAuthorizationRule(0);
        assertEquals("carol", clerks.getAllowAccessConditions().getPerson(0).getLoginID());
        assertEquals("bob", clerks.getDenyAccessConditions().getPerson(0).getLoginID());
        assertEquals(2026, clerks.getTimingConditions().getStartDate().getYear());
        assertEquals(ObAMDate.MONDAY, clerks.getTimingConditions().getDayOfWeek(0));
        assertEquals("yes", clerks.getSuccessAction(0).getValue());
        assertEquals(ObAMAuthorizationExpr.ACTION_IGNORE, back.getDefaultAuthorizationExpr().getDuplicateActionsPolicy());
        assertEquals("GET", back.getPolicy(0).getOperation(0));
        assertEquals(ObAMAuditRule.AUTHORIZATION_FAILURE, back.getDefaultAuditRule().getEvent(0));
        assertEquals("alice", back.getDelegateAdminRule().getPerson(0).getLoginID());
        assertEquals("auditor", back.getGrantAdminRule().getRole(0));

        // MODIFY and REMOVE work on the object that was read back. After REMOVE the lookup returns
        // null, and a second MODIFY fails with NO_OBJECT.
        back.setDescription("Salaries");
        manager.setPolicyDomain(back, ObAccessManager.MODIFY);
        assertEquals("Salaries", manager.getPolicyDomains(0, "Payroll")[0].getDescription());
        manager.setPolicyDomain(back, ObAccessManager.REMOVE);
        assertNull(manager.getPolicyDomains(0, "Payroll"));

        // Corporate already exists in the store, so creating it again fails with EXISTING_OBJECT.
        assertEquals(ObAMException.EXISTING_OBJECT, code(() -> create("Corporate")));
        assertEquals(ObAMException.NO_OBJECT, code(() -> manager.setPolicyDomain(back, ObAccessManager.MODIFY)));
    }

    @Test
    void cacheUpdatesAreCountedUntilTurnedOff() throws Exception
    {
        // Each create made while cache updates are on counts once, so the count is "1". After
        // setCacheUpdates(false) the next create leaves it at "1".
        create("Counted");
        assertEquals("1", ObDiagnostic.getServerDiagnosticInfo().get("CacheUpdates"));
        manager.setCacheUpdates(false);
        create("Not counted");
        assertEquals("1", ObDiagnostic.getServerDiagnosticInfo().get("CacheUpdates"));
    }

    @Test
    void authenticationSchemeIsCreatedModifiedAndRemoved() throws Exception
    {
        ObAMAuthenticationScheme form = new ObAMAuthenticationScheme();
        form.setName("Form");
        form.setLevel(2);
        form.setChallengeMethod(ObAMAuthenticationScheme.FORM);
        form.addChallengeParameter("form:/login.html");
        // The scheme is stored with FORM challenge, level 2 and one "form:/login.html" parameter,
        // then read back by exact name.
        manager.setAuthenticationScheme(form, ObAccessManager.CREATE);
        ObAMAuthenticationScheme back = manager.getAuthenticationSchemes(0, "Form")[0];
        assertEquals(ObAMAuthenticationScheme.FORM, back.getChallengeMethod());
        assertEquals("form:/login.html", back.getChallengeParameter(0));

        back.setLevel(3);
        // MODIFY stores the new level 3, the next lookup shows it, and after REMOVE the lookup
        // returns null.
        manager.setAuthenticationScheme(back, ObAccessManager.MODIFY);
        assertEquals(3, manager.getAuthenticationSchemes(0, "Form")[0].getLevel());
        manager.setAuthenticationScheme(back, ObAccessManager.REMOVE);
        assertNull(manager.getAuthenticationSchemes(0, "Form"));
    }

    @Test
    void accessTestAllowsAliceAndDeniesBob() throws Exception
    {
        ObAMAccessTest test = new ObAMAccessTest();
        // The URL includes a host, yet the test expects the Corporate domain to match through its
        // /private prefix.
        test.setURL("//www.example.com/private/index.html");
        test.setResourceType("http");
        test.addOperation("GET");
        test.addUser(person("alice"));
        test.addUser(person("bob"));
        test.setShowAllowed(true);
        test.setShowDenied(true);
        test.setShowDeterminingRules(true);
        // Results follow the order the users were added: alice first, allowed by AllowAlice, then
        // bob, denied by DenyBob.
        ObAMAccessTestResults results = manager.testAccess(test);
        assertEquals("Corporate", results.getPolicyDomain());
        assertEquals(2, results.getNumberOfResults());
        assertEquals("alice", results.getResult(0).getUser().getLoginID());
        assertEquals(ObAMAccessTestResult.ALLOWED, results.getResult(0).getAuthorizationStatus());
        assertEquals("AllowAlice", results.getResult(0).getDeterminingRule(0));
        assertEquals(ObAMAccessTestResult.DENIED, results.getResult(1).getAuthorizationStatus());
        assertEquals("DenyBob", results.getResult(1).getDeterminingRule(0));

        // With denied results hidden, bob's entry is left out and only alice's remains.
        test.setShowDenied(false);
        assertEquals(1, manager.testAccess(test).getNumberOfResults());
    }
}
