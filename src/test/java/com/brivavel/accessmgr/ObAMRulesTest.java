/*
 * These tests check validation in the policy object model. Dates and times must exist, timing
 * windows must not end before they start, and action types and duplicate-action policies must be
 * valid values. Stored objects refuse a conflicting edit and refuse placement into a new parent,
 * and clones keep their names, actions, events and timing. Each failure is an ObAMException, told
 * apart by its code.
 */
package com.brivavel.accessmgr;

import static com.brivavel.accessmgr.ObAccessManagerTest.action;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.brivavel.access.ObConfig;

class ObAMRulesTest
{
    /**
     * code runs the call, fails the test unless it throws ObAMException, and returns that
     * exception's code so it can be compared with the named constants.
     */
    private static int code(Executable call)
    {
        return assertThrows(ObAMException.class, call).getCode();
    }

    @Test
    void datesAndTimesMustExist() throws Exception
    {
        // 2024 is a leap year, so 29 February is accepted, and the same day in 2023 fails with
        // BAD_ARGUMENT. Hour 24 fails as well.
        new ObAMDate().set(2024, 2, 29);
        assertEquals(ObAMException.BAD_ARGUMENT, code(() -> new ObAMDate().set(2023, 2, 29)));
        assertEquals(ObAMException.BAD_ARGUMENT, code(() -> new ObAMTime().set(24, 0, 0)));
    }

    @Test
    void timingConditionsMustNotEndBeforeTheyStart() throws Exception
    {
        ObAMTimingConditions timing = new ObAMTimingConditions();
        ObAMDate start = new ObAMDate();
        start.set(2026, 6, 1);
        ObAMDate end = new ObAMDate();
        end.set(2026, 5, 31);
        // The start is set first, so the end is checked against it. 31 May 2026 comes before 1
        // June 2026, which gives END_BEFORE_START, and month 13 gives BAD_ARGUMENT.
        timing.setStartDate(start);
        assertEquals(ObAMException.END_BEFORE_START, code(() -> timing.setEndDate(end)));
        assertEquals(ObAMException.BAD_ARGUMENT, code(() -> timing.addMonth(13)));
    }

    @Test
    void actionTypesAndPoliciesMustBeValid()
    {
        ObAMAuthenticationRule rule = new ObAMAuthenticationRule();
        // INCONCLUSIVE is a constant of ObAMObjectWithActions, yet it is refused as an action
        // type, and 7 is refused as a duplicate-actions policy.
        assertEquals(ObAMException.INVALID_ACTION_TYPE,
                     code(() -> rule.addActionOfType(ObAMObjectWithActions.INCONCLUSIVE, new ObAMAction())));
        assertEquals(ObAMException.INVALID_DUPLICATE_ACTIONS_POLICY,
                     code(() -> new ObAMAuthorizationExpr().setDuplicateActionsPolicy(7)));
    }

    @Test
    void storedObjectsRefuseConflictsAndReuse() throws Exception
    {
        ObConfig.initialize("stubs/obaccess.conf");
        ObAccessManager manager = new ObAccessManager();
        manager.setAdmin("admin", "admin-pw");
        ObAMPolicyDomain stored = manager.getPolicyDomains()[0];
        // Rule 3 of the stored domain uses the GroupCheck authorization scheme, so giving it allow
        // conditions raises AUTHZ_SCHEME_CONFLICT. A stored domain's rule cannot become the
        // default of a new domain and raises GET_OBJECT_IN_SET.
        ObAMAuthorizationRule byScheme = stored.getAuthorizationRule(3);
        assertEquals(ObAMException.AUTHZ_SCHEME_CONFLICT,
                     code(() -> byScheme.setAllowAccessConditions(new ObAMAccessConditions())));
        assertEquals(ObAMException.GET_OBJECT_IN_SET,
                     code(() -> new ObAMPolicyDomain().setDefaultAuthenticationRule(stored.getDefaultAuthenticationRule())));
    }

    @Test
    void copiesKeepTheirNameActionsAndEvents() throws Exception
    {
        ObAMAuthenticationRule authn = new ObAMAuthenticationRule();
        authn.setName("Login");
        authn.addSuccessAction(action("headerVar", "HTTP_UID", "uid"));
        ObAMAuthorizationExpr expr = new ObAMAuthorizationExpr();
        expr.setExpression("Clerks");
        expr.addSuccessAction(action("cookie", "CLERK", "yes"));
        ObAMAuthorizationRule authz = new ObAMAuthorizationRule();
        authz.setName("Clerks");
        authz.addSuccessAction(action("cookie", "ROLE", "clerk"));
        ObAMPolicyDomain domain = new ObAMPolicyDomain();
        domain.setDefaultAuthenticationRule(authn);
        domain.setDefaultAuthorizationExpr(expr);
        domain.addAuthorizationRule(authz);
        ObAMPolicy policy = new ObAMPolicy();
        policy.setAuthenticationRule(authn);
        policy.setAuthorizationExpr(expr);
        // Adding the same rule a second time is accepted. getAuthorizationRule(1) below reads that
        // second entry.
        domain.addAuthorizationRule(authz);

        assertEquals("Login", policy.getAuthenticationRule().getName());
        assertEquals("HTTP_UID", policy.getAuthenticationRule().getSuccessAction(0).getName());
        assertEquals("CLERK", policy.getAuthorizationExpr().getSuccessAction(0).getName());
        assertEquals("Clerks", domain.getAuthorizationRule(1).getName());
        assertEquals("ROLE", domain.getAuthorizationRule(1).getSuccessAction(0).getName());

        ObAMMasterAuditRule master = new ObAMMasterAuditRule();
        master.addEvent(ObAMAuditRule.AUTHENTICATION_SUCCESS);
        master.addAttribute("uid");
        // The clone keeps the event list and the attribute list.
        ObAMMasterAuditRule copy = (ObAMMasterAuditRule) master.clone();
        assertEquals(ObAMAuditRule.AUTHENTICATION_SUCCESS, copy.getEvent(0));
        assertEquals("uid", copy.getAttribute(0));

        ObAMTime nine = new ObAMTime();
        nine.set(9, 0, 0);
        ObAMTimingConditions timing = new ObAMTimingConditions();
        timing.setStartTime(nine);
        // serialize writes the timing under the name "timing". Equal strings from the original and
        // the clone show the clone kept its 9:00:00 start time.
        ObAMSerializedObject original = new ObAMSerializedObject();
        timing.serialize("timing", original);
        ObAMSerializedObject copied = new ObAMSerializedObject();
        ((ObAMTimingConditions) timing.clone()).serialize("timing", copied);
        assertEquals(original.getString(), copied.getString());
    }
}
