/*
 * These tests exercise the runtime side against stubs/obaccess.conf: which requests are protected,
 * the scheme a request needs, login with a userid and password table, resuming by token,
 * authorization under the stored domain's rules, and cloning. Before each test the configuration
 * is reloaded and a GET request is built for a URL under /private, which the Corporate domain
 * covers. Users alice, bob and carol come from the loaded store, and alice's identity is 1001.
 */
package com.brivavel.access;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brivavel.accessmgr.ObAMPolicyDomain;
import com.brivavel.accessmgr.ObAMResource;
import com.brivavel.accessmgr.ObAccessManager;

class ObUserSessionTest
{
    /**
     * The URL carries a host and port 443, yet the tests expect it to fall under the domain's
     * /private prefix.
     */
    private static final String PRIVATE = "//www.example.com:443/private/index.html";

    private ObResourceRequest request;

    /**
     * The expected counts, such as one session after a single login, rely on initialize starting
     * again from the stored state. Otherwise sessions and domains from earlier tests would carry
     * over.
     */
    @BeforeEach
    void initialize() throws Exception
    {
        ObConfig.initialize("stubs/obaccess.conf");
        request = new ObResourceRequest("http", PRIVATE, "GET");
    }

    /**
     * table builds a one-entry Hashtable. It serves as credentials, as authorization parameters
     * and as the expected action map.
     */
    private static Hashtable table(String name, String value)
    {
        Hashtable table = new Hashtable();
        table.put(name, value);
        return table;
    }

    /**
     * logIn builds the credentials table and opens a session for the shared request. A failed
     * login still returns a session, and its status and error code say why.
     */
    private ObUserSession logIn(String userid, String password) throws ObAccessException
    {
        Hashtable credentials = table("userid", userid);
        credentials.put("password", password);
        return new ObUserSession(request, credentials);
    }

    @Test
    void requestsUnderTheDomainsResourceAreProtected() throws Exception
    {
        Hashtable params = table("department", "sales");
        assertTrue(new ObResourceRequest("http", PRIVATE, "GET", params).isProtected());
        // getAuthorizationParameters returns a table equal to the one given, and a request built
        // without parameters returns null.
        assertEquals(params, new ObResourceRequest("http", PRIVATE, "GET", params).getAuthorizationParameters());
        ObResourceRequest open = new ObResourceRequest("http", "/public/index.html", "GET");
        assertFalse(open.isProtected());
        assertNull(open.getAuthorizationParameters());
        // An empty URL is rejected when the request is built, not later.
        assertThrows(ObAccessException.class, () -> new ObResourceRequest("http", "", "GET"));
    }

    @Test
    void domainsCreatedThroughTheAccessManagerProtectAtOnce() throws Exception
    {
        ObAccessManager manager = new ObAccessManager();
        manager.setAdmin("admin", "admin-pw");
        ObAMPolicyDomain domain = new ObAMPolicyDomain();
        domain.setName("Reports");
        domain.setEnabled(true);
        ObAMResource resource = new ObAMResource();
        resource.setURLPrefix("/reports");
        domain.addResource(resource);
        manager.setPolicyDomain(domain, ObAccessManager.CREATE);
        // No reload happens between setPolicyDomain and this check, so the new /reports prefix
        // protects requests as soon as it is stored.
        assertTrue(new ObResourceRequest("http", "/reports/q1.html", "GET").isProtected());
    }

    @Test
    void schemeOfARequestIsTheDomainsScheme() throws Exception
    {
        ObAuthenticationScheme scheme = new ObAuthenticationScheme(request);
        assertEquals("Basic", scheme.getName());
        assertTrue(scheme.isBasic());
        assertFalse(scheme.isForm() || scheme.requiresSecureTransport());
        // The Basic scheme of the loaded store has level 1, redirect /login/basic and exactly two
        // challenge parameters, realm and charset.
        assertEquals(1, scheme.getLevel());
        assertEquals("/login/basic", scheme.getRedirectUrl());
        assertEquals("Example Realm", scheme.getChallengeParameter("realm"));
        Hashtable all = scheme.getAllChallengeParameters();
        assertEquals(2, all.size());
        assertEquals("UTF-8", all.get("charset"));
        // A request outside every domain yields a scheme whose isNone is true.
        assertTrue(new ObAuthenticationScheme(new ObResourceRequest("http", "/public", "GET")).isNone());
    }

    @Test
    void credentialsLogAUserIn() throws Exception
    {
        // This is seconds since the epoch, the unit the start time is compared in. Right after
        // login, the start time and the last-use time are equal.
        int before = (int) (System.currentTimeMillis() / 1000);
        ObUserSession session = logIn("alice", "alice-pw");
        assertEquals(ObUserSession.LOGGEDIN, session.getStatus());
        assertEquals(ObUserSession.OK, session.getError());
        assertEquals("1001", session.getUserIdentity());
        assertEquals(1, session.getLevel());
        assertTrue(session.getStartTime() >= before);
        assertEquals(session.getStartTime(), session.getLastUseTime());
        assertNotNull(session.getSessionToken());
        // The HTTP_UID header action carries alice's identity 1001. The stored rule marks this
        // action with value type ATTRIBUTE.
        assertEquals("1001", session.getAction("headerVar", "HTTP_UID"));
    }

    @Test
    void failedLoginsSayWhy() throws Exception
    {
        // A wrong password and an unknown user both end in LOGINFAILED, and each has its own error
        // code and message.
        ObUserSession wrong = logIn("alice", "bob-pw");
        assertEquals(ObUserSession.LOGINFAILED, wrong.getStatus());
        assertEquals(ObUserSession.ERR_WRONG_PASSWORD, wrong.getError());
        assertEquals("Wrong password", wrong.getErrorMessage());
        ObUserSession unknown = logIn("mallory", "x");
        assertEquals(ObUserSession.LOGINFAILED, unknown.getStatus());
        assertEquals(ObUserSession.ERR_NO_USER, unknown.getError());
        assertEquals("No such user", unknown.getErrorMessage());
        // An empty credentials table is not a failure. The session waits in AWAITINGLOGIN with
        // ERR_NEED_MORE_DATA and gets no token.
        ObUserSession empty = new ObUserSession(request, new Hashtable());
        assertEquals(ObUserSession.AWAITINGLOGIN, empty.getStatus());
        assertEquals(ObUserSession.ERR_NEED_MORE_DATA, empty.getError());
        assertEquals("More data needed to log in", empty.getErrorMessage());
        assertNull(empty.getSessionToken());
    }

    @Test
    void tokenResumesTheSessionUntilLogoff() throws Exception
    {
        ObUserSession session = logIn("alice", "alice-pw");
        String token = session.getSessionToken();
        // Resuming from the token restores the login and the actions. Passing false as the second
        // argument gives a session with zero headerVar actions.
        ObUserSession resumed = new ObUserSession(token);
        assertEquals(ObUserSession.LOGGEDIN, resumed.getStatus());
        assertEquals("1001", resumed.getUserIdentity());
        assertEquals(1, resumed.getNumberOfActions("headerVar"));
        assertEquals(0, new ObUserSession(token, false).getNumberOfActions("headerVar"));
        // Sessions counts live logins, and the two resumed sessions do not add to it. After logoff
        // the count falls from "1" to "0", and resuming by the token yields LOGGEDOUT with
        // ERR_NOT_LOGGED_IN.
        assertEquals("1", ObDiagnostic.getServerDiagnosticInfo().get("Sessions"));

        session.logoff();
        assertEquals(ObUserSession.LOGGEDOUT, session.getStatus());
        ObUserSession after = new ObUserSession(token);
        assertEquals(ObUserSession.LOGGEDOUT, after.getStatus());
        assertEquals(ObUserSession.ERR_NOT_LOGGED_IN, after.getError());
        assertEquals("0", ObDiagnostic.getServerDiagnosticInfo().get("Sessions"));
    }

    @Test
    void authorizationFollowsTheDomainsRules() throws Exception
    {
        ObUserSession alice = logIn("alice", "alice-pw");
        assertTrue(alice.isAuthorized(request));
        // Action types come back in order, headerVar from authentication and then cookie from the
        // AllowAlice rule's ROLE=staff action. clearActions empties both.
        assertEquals(Arrays.asList("headerVar", "cookie"), Arrays.asList(alice.getActionTypes()));
        assertEquals(table("ROLE", "staff"), alice.getActions("cookie"));
        alice.clearActions();
        assertEquals(0, alice.getActionTypes().length);

        ObUserSession bob = logIn("bob", "bob-pw");
        // bob is refused by the DenyBob rule, and the error is ERR_DENY rather than
        // ERR_NOT_LOGGED_IN.
        assertFalse(bob.isAuthorized(request));
        assertEquals(ObUserSession.ERR_DENY, bob.getError());

        ObUserSession carol = logIn("carol", "carol-pw");
        assertFalse(carol.isAuthorized(request));
        assertTrue(carol.isAuthorized(request, table("ip", "192.0.2.10")));
        assertEquals("office", carol.getAction("cookie", "LOCATION"));

        // An unprotected request is authorized for a logged-in user. A null request throws instead
        // of returning false.
        assertTrue(carol.isAuthorized(new ObResourceRequest("http", "/public", "GET")));
        assertThrows(ObAccessException.class, () -> carol.isAuthorized(null));
        carol.logoff();
        // After logoff, isAuthorized returns false with ERR_NOT_LOGGED_IN rather than throwing.
        assertFalse(carol.isAuthorized(request));
        assertEquals(ObUserSession.ERR_NOT_LOGGED_IN, carol.getError());
    }

    @Test
    void clonesKeepTheirState() throws Exception
    {
        ObUserSession session = logIn("alice", "alice-pw");
        session.setLocation("office");
        // The clone keeps the token, the location and the actions. The cloned request still
        // matches /private and keeps its parameters.
        ObUserSession copy = (ObUserSession) session.clone();
        assertEquals(session.getSessionToken(), copy.getSessionToken());
        assertEquals("office", copy.getLocation());
        assertEquals("1001", copy.getAction("headerVar", "HTTP_UID"));

        ObResourceRequest withParams = new ObResourceRequest("http", PRIVATE, "GET", table("department", "sales"));
        ObResourceRequest requestCopy = (ObResourceRequest) withParams.clone();
        assertTrue(requestCopy.isProtected());
        assertEquals("sales", requestCopy.getAuthorizationParameters().get("department"));
    }
}
