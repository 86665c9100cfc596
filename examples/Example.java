/*
 * A short caller of the SDK. After the build, run it from the project folder with
 *   java -cp target/classes -Djava.library.path=target/native examples/Example.java stubs/obaccess.conf
 */
import java.util.Enumeration;
import java.util.Hashtable;

import com.brivavel.access.ObAuthenticationScheme;
import com.brivavel.access.ObConfig;
import com.brivavel.access.ObDiagnostic;
import com.brivavel.access.ObResourceRequest;
import com.brivavel.access.ObUserSession;
import com.brivavel.accessmgr.ObAMAccessConditions;
import com.brivavel.accessmgr.ObAMAccessTest;
import com.brivavel.accessmgr.ObAMAccessTestResult;
import com.brivavel.accessmgr.ObAMAccessTestResults;
import com.brivavel.accessmgr.ObAMAuthenticationRule;
import com.brivavel.accessmgr.ObAMAuthorizationRule;
import com.brivavel.accessmgr.ObAMIdentity;
import com.brivavel.accessmgr.ObAMPolicyDomain;
import com.brivavel.accessmgr.ObAMResource;
import com.brivavel.accessmgr.ObAccessManager;

public class Example
{
    /**
     * The only argument is the path of the configuration file, and null is passed when it is
     * missing. The steps run in a fixed order. Configuration comes first, because the tests show
     * getItem throwing and the diagnostics returning null until initialize has run.
     * ObConfig.shutdown comes last, since the tests show that item lookups throw after it.
     */
    public static void main(String[] args) throws Exception
    {
        // Configuration and diagnostics
        ObConfig.initialize(args.length > 0 ? args[0] : null);
        // print accepts a null table and prints only the title, because every diagnostic call
        // returns null when no configuration is loaded.
        print("Configuration", ObConfig.getAllItems());
        System.out.println("SDK version: " + ObConfig.getSDKVersion());
        print("Server diagnostics", ObDiagnostic.getServerDiagnosticInfo());
        print("Client diagnostics", ObDiagnostic.getClientDiagnosticInfo());
        print("Directory diagnostics", ObDiagnostic.getDirectoryDiagnosticInfo());

        // Policy administration: log in, list the domains, create one and test access to it
        ObAccessManager manager = new ObAccessManager();
        // setAdmin has to come before any query. The tests show getPolicyDomains failing with
        // NO_SET_ADMIN on a manager that has not logged in, and a wrong password failing with
        // ADMIN_LOGIN_FAILED.
        manager.setAdmin("admin", "admin-pw");
        ObAMPolicyDomain[] domains = manager.getPolicyDomains();
        for (int i = 0; i < domains.length; i++)
            System.out.println("Policy domain: " + domains[i].getName() + ", "
                               + domains[i].getNumberOfResources() + " resource(s), "
                               + domains[i].getNumberOfAuthorizationRules() + " authorization rule(s)");

        // The same identity is used in the allow conditions and as the access-test user, and only
        // its login ID is set.
        ObAMIdentity carol = new ObAMIdentity();
        carol.setLoginID("carol");
        ObAMPolicyDomain domain = new ObAMPolicyDomain();
        domain.setName("Reports");
        domain.setEnabled(true);
        ObAMResource resource = new ObAMResource();
        resource.setResourceType("http");
        resource.setURLPrefix("/reports");
        // The /reports prefix places URLs such as /reports/2026.html in this domain. The tests
        // show that a stored domain protects matching requests at once.
        domain.addResource(resource);
        ObAMAuthenticationRule authn = new ObAMAuthenticationRule();
        authn.setName("ReportsLogin");
        authn.setScheme("Basic");
        domain.setDefaultAuthenticationRule(authn);
        ObAMAccessConditions allow = new ObAMAccessConditions();
        allow.addPerson(carol);
        ObAMAuthorizationRule rule = new ObAMAuthorizationRule();
        rule.setName("AllowCarol");
        rule.setEnabled(true);
        rule.setAllowAccessConditions(allow);
        domain.addAuthorizationRule(rule);
        // CREATE fails with EXISTING_OBJECT if a domain of the same name already exists, so a
        // second run against the same store would throw here.
        manager.setPolicyDomain(domain, ObAccessManager.CREATE);
        // A lookup that matches nothing returns null rather than an empty array, so indexing [0]
        // relies on the domain created just above.
        System.out.println("Created policy domain: "
                           + manager.getPolicyDomains(1, "Reports")[0].getName());

        ObAMAccessTest test = new ObAMAccessTest();
        test.setURL("/reports/2026.html");
        test.setResourceType("http");
        test.addOperation("GET");
        test.addUser(carol);
        test.setShowAllowed(true);
        test.setShowDenied(true);
        test.setShowDeterminingRules(true);
        // Results come back in the order the users were added, and getPolicyDomain names the
        // domain the test URL fell into.
        ObAMAccessTestResults results = manager.testAccess(test);
        for (int i = 0; i < results.getNumberOfResults(); i++)
        {
            // getDeterminingRule(0) has a value only because setShowDeterminingRules(true) was
            // set. In the tests the matching rule name appears here, such as AllowAlice.
            ObAMAccessTestResult result = results.getResult(i);
            System.out.println("Access test in " + results.getPolicyDomain() + ": "
                               + result.getUser().getLoginID() + " allowed "
                               + result.getAuthorized() + " by " + result.getDeterminingRule(0));
        }

        // Runtime: check a request, log a user in, authorize and log off
        ObResourceRequest request = new ObResourceRequest("http", "//www.example.com/private/index.html", "GET");
        // The tests expect any URL under the stored /private prefix to be protected, and a URL
        // outside every domain not to be.
        System.out.println("Protected: " + request.getResource() + " " + request.isProtected());
        // The scheme is taken from the domain that protects the request. For an unprotected
        // request, isNone is true.
        ObAuthenticationScheme scheme = new ObAuthenticationScheme(request);
        System.out.println("Authentication scheme: " + scheme.getName() + ", basic " + scheme.isBasic()
                           + ", level " + scheme.getLevel());
        print("Challenge parameters", scheme.getAllChallengeParameters());
        // Login reads the keys "userid" and "password". An empty table leaves the session in
        // AWAITINGLOGIN with no token, and failed logins return a session whose status and error
        // say why instead of throwing.
        Hashtable credentials = new Hashtable();
        credentials.put("userid", "alice");
        credentials.put("password", "alice-pw");
        ObUserSession session = new ObUserSession(request, credentials);
        System.out.println("Logged in: " + session.getUserIdentity() + ", status " + session.getStatus()
                           + ", level " + session.getLevel());
        System.out.println("Authorized: " + session.isAuthorized(request));
        // getActionTypes lists only the types that hold actions after login and authorization, for
        // example headerVar then cookie for alice.
        String[] types = session.getActionTypes();
        for (int i = 0; i < types.length; i++)
            print("Actions " + types[i], session.getActions(types[i]));
        // After logoff the status is LOGGEDOUT. The session token no longer resumes a logged-in
        // session, and isAuthorized returns false.
        session.logoff();
        System.out.println("Status after logoff: " + session.getStatus());

        ObConfig.shutdown();
    }

    /**
     * print writes the title, then one indented key = value line per entry. Hashtable enumeration
     * has no fixed order, so the lines may come out in any order.
     */
    private static void print(String title, Hashtable table)
    {
        System.out.println(title + ":");
        if (table == null)
            return;
        for (Enumeration e = table.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            System.out.println("  " + key + " = " + table.get(key));
        }
    }
}
