package com.brivavel.accessmgr;

import java.util.Vector;

public class ObAccessManager
{

static { System.loadLibrary("obaccess"); }
/**
 * The id is an int handle to native state, and 0 means none was created.
 */
protected native int jni_getNativeAccessManager();
protected native void jni_deleteNativeAccessManager(int id);
protected native String jni_AccessManagementRequest(int id, String req);

// Serialization format version
private static final int VERSION = 1;

/**
 * The short getter overloads pass MIN as the comparison criterium. Because MIN and EQUALS are both
 * 0, the default match is equality.
 */
public static final int MIN = 0;
public static final int MID = 1;
public static final int MAX = 2;

// Comparison criterium flags
public static final int EQUALS = 0;
public static final int CONTAINS = 1;
public static final int CONTAINS_IN_ORDER = 2;
public static final int BEGINS_WITH = 3;
public static final int ENDS_WITH = 4;

// Set action flags
public static final int CREATE = 0;
public static final int MODIFY = 1;
public static final int REMOVE = 2;

/**
 * These codes go on the wire under kRequestType and are compared against the code echoed in the
 * reply, so they must stay contiguous and agree with the native side.
 */
private static final int GET_POLICY_DOMAINS = 0;
private static final int GET_ACCESS_GATE_CONFIGS = 1;
private static final int GET_ACCESS_SERVER_CONFIGS = 2;
private static final int GET_AUTHENTICATION_SCHEMES = 3;
private static final int GET_AUTHORIZATION_SCHEMES = 4;
private static final int GET_RESOURCE_TYPES = 5;
private static final int GET_HOST_IDENTIFIERS = 6;
private static final int GET_MASTER_AUDIT_RULE = 7;
private static final int GET_REVOKED_USERS = 8;
private static final int GET_MASTER_ACCESS_ADMINS = 9;
private static final int TEST_ACCESS = 10;
private static final int SET_POLICY_DOMAIN = 11;
private static final int SET_ACCESS_GATE_CONFIG = 12;
private static final int SET_ACCESS_SERVER_CONFIG = 13;
private static final int SET_AUTHENTICATION_SCHEME = 14;
private static final int SET_AUTHORIZATION_SCHEME = 15;
private static final int SET_RESOURCE_TYPE = 16;
private static final int SET_HOST_IDENTIFIER = 17;
private static final int SET_MASTER_AUDIT_RULE = 18;
private static final int SET_REVOKED_USER = 19;
private static final int SET_MASTER_ACCESS_ADMIN = 20;
private static final int GET_SHARED_SECRET_AGE = 21;
private static final int GENERATE_SHARED_SECRET = 22;
private static final int GET_LOG_MESSAGES = 23;
private static final int ARCHIVE_LOG = 24;
private static final int PURGE_LOG = 25;
private static final int SET_ADMIN = 26;
private static final int FLUSH_USER_CACHE = 27;

private static final int MIN_REQUEST_TYPE = 0;
private static final int MAX_REQUEST_TYPE = 27;
/**
 * These are the wire key names shared with the native side. Renaming one breaks every request or
 * reply that carries it.
 */
private static final String kRequestType = "req";
private static final String kResponseLength = "len";
private static final String kMatchName = "name";
private static final String kMatchCriterium = "crit";
private static final String kSetAction = "action";
private static final String kUpdateCaches = "update";
private static final String kPolicyDomain = "domain";
private static final String kAccessGateConfig = "accessGate";
private static final String kAccessServerConfig = "accessServer";
private static final String kAuthenticationScheme = "authnScheme";
private static final String kAuthorizationScheme = "authzScheme";
private static final String kResourceType = "resType";
private static final String kHostIdentifier = "hostID";
private static final String kMasterAuditRule = "masterAudit";
private static final String kRevokedUser = "revoked";
private static final String kMasterAccessAdmin = "masterAdmin";
private static final String kAccessTest = "test";
private static final String kAccessTestResults = "results";
private static final String kIdentity = "id";
private static final String kSharedSecretAge = "secretAge";
private static final String kLogType = "logType";
private static final String kLastDay = "lastDay";
private static final String kException = "except";
private static final String kAdminId = "admid";
private static final String kAdminPassword = "admpw";
private static final String kAdminToken = "admtok";

/**
 * The native handle is obtained once, when the object is constructed. Zero means no native
 * manager, and every request path then throws 408 before touching JNI.
 */
private int _nativeAccessManager = jni_getNativeAccessManager();
private ObAMString _adminToken;
private boolean _updateCaches = true;

/**
 * The handle is cleared after deletion so that a second call never frees it twice. Any request
 * made afterwards fails with 408.
 */
public void finalize()
{
if (_nativeAccessManager != 0) {
jni_deleteNativeAccessManager(_nativeAccessManager);
_nativeAccessManager = 0;
}
}

/**
* Sets the administrator's ID and password. This is accomplished by way of a special request
* as it obtains the admin token needed by subsequent requests.
*
* @param admin String The name of the administrator to log in as.
* @param pwd String The password of the administrator to log in as.
*/
public void setAdmin(String admin, String pwd) throws ObAMException
{
// This request skips startRequest because no admin token exists yet. The token arrives as a side
// effect of sendRequest, which stores it from the reply, so the discarded return value is
// intended.
if (_nativeAccessManager == 0)
throw new ObAMException(ObAMException.FINALIZED);
ObAMSerializedObject ser = new ObAMSerializedObject(VERSION);
ser.serialize(kRequestType, SET_ADMIN);
ser.serialize(kAdminId, admin);
ser.serialize(kAdminPassword, pwd);
sendRequest(ser, SET_ADMIN);
}

/**
 * Every request passes through here. An error reply is checked before the type, so it is raised as
 * its own ObAMException and not as the 406 mismatch. A reply whose type differs from the request
 * code also fails, so each caller must pass the same code it serialized under kRequestType.
 */
private ObAMSerializedObject sendRequest(ObAMSerializedObject ser, int expectedType) throws ObAMException
{
if (_nativeAccessManager == 0)
throw new ObAMException(ObAMException.FINALIZED);
String req = ser.getString();
String retVal = jni_AccessManagementRequest(_nativeAccessManager, req);
ObAMSerializedObject ret = new ObAMSerializedObject(retVal);
if (ret.hasObject(kException))
throw new ObAMException(kException, ret);
// The type is read against the range MIN_REQUEST_TYPE to MAX_REQUEST_TYPE. The upper bound must stay
// equal to the highest request code, FLUSH_USER_CACHE = 27, when codes are added.
ObAMInt type = ret.deserializeInt(kRequestType, MIN_REQUEST_TYPE, MAX_REQUEST_TYPE);
if (type == null || type._value != expectedType)
throw new ObAMException(ObAMException.BAD_MESSAGE, "MRequestNotResponse");
// The response may carry a renewed admin token
ObAMString token = ret.deserializeString(kAdminToken);
// Only a non-null, non-empty token replaces the stored one. A reply without a token, or with an
// empty one, keeps the previous token in use.
if (token != null && ObAMString.get(token).length() != 0) _adminToken = token;
return ret;
}

/**
* Sets whether set requests ask the Access Manager to update its caches.
*
* @param update boolean Whether or not to update the caches.
*
*/
public void setCacheUpdates(boolean update)
{
// This affects only set requests made after this call. Get requests never send kUpdateCaches.
_updateCaches = update;
}

/**
 * This builds the same field sequence as the typed getters: length, name, then criterium. The
 * reply is checked against reqType.
 */
private ObAMSerializedObject sendGetRequest(int reqType, int responseLength, String name, int crit) throws ObAMException
{
ObAMSerializedObject ser = startRequest(reqType);
ser.serialize(kResponseLength, responseLength);
ser.serialize(kMatchName, name);
ser.serialize(kMatchCriterium, crit);
ObAMSerializedObject retval = sendRequest(ser, reqType);
return retval;
}

/**
 * Every request except setAdmin starts with the type and then the current admin token. Callers
 * append their own fields after these two.
 */
private ObAMSerializedObject startRequest(int requestType) throws ObAMException
{
if (_nativeAccessManager == 0)
throw new ObAMException(ObAMException.FINALIZED);
// _adminToken is set only by sendRequest from a non-empty reply token, so every request except
// setAdmin fails with 412 until a login reply has delivered one.
if (_adminToken == null)
throw new ObAMException(ObAMException.NO_SET_ADMIN);
ObAMSerializedObject ser = new ObAMSerializedObject(VERSION);
ser.serialize(kRequestType, requestType);
ser.serialize(kAdminToken, _adminToken);
return ser;
}

/**
* Gets the policy domains currently in the Access Manager user store.
*
* @return array ObAMPolicyDomain An array of informational objects about each of the policy domains. If there are none, this is null.
*
*/
public ObAMPolicyDomain[] getPolicyDomains() throws ObAMException { return getPolicyDomains(0, null, MIN); }

/**
* Gets the policy domains currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
*
* @return array ObAMPolicyDomain An array of informational objects about each of the policy domains. If there are none, this is null.
*
*/
public ObAMPolicyDomain[] getPolicyDomains(int maxCount) throws ObAMException { return getPolicyDomains(maxCount, null, MIN); }

/**
* Gets the policy domains currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
* @param scope String The name to match.
*
*/
public ObAMPolicyDomain[] getPolicyDomains(int maxCount, String scope) throws ObAMException { return getPolicyDomains(maxCount, scope, MIN); }

/**
* Gets the policy domains currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
* @param wildcard String The name to match.
* @param crit int The comparison criterium, e.g. EQUALS or BEGINS_WITH.
*
* @return array ObAMPolicyDomain An array of informational objects about each of the policy domains. If there are none, this is null.
*
*/
public ObAMPolicyDomain[] getPolicyDomains(int maxCount, String wildcard, int crit) throws ObAMException
{
// maxCount 0 and a null name are the defaults the short overloads send. How the native side reads
// them is decided there.
ObAMSerializedObject ser = startRequest(GET_POLICY_DOMAINS);
ser.serialize(kResponseLength, maxCount);
ser.serialize(kMatchName, wildcard);
ser.serialize(kMatchCriterium, crit);
ObAMSerializedObject retval = sendRequest(ser, GET_POLICY_DOMAINS);
Vector ret = new Vector();
// The loop ends only because each constructor consumes the keyed entry it reads from retval. A
// constructor that left the entry in place would make this loop spin forever. The same holds for
// the other typed getters.
while (retval.hasObject(kPolicyDomain))
ret.add(new ObAMPolicyDomain(kPolicyDomain, retval));
int length = ret.size();
// No matches yields null rather than a zero-length array, as the javadoc states, so callers must
// check for null.
if (length <= 0) return null;
ObAMPolicyDomain[] result = new ObAMPolicyDomain[length];
for (int i = 0; i < length; i++)
result[i] = (ObAMPolicyDomain)ret.elementAt(i);
return result;
}

/**
* Gets the authentication schemes currently in the Access Manager user store.
*
* @return array ObAMAuthenticationScheme An array of informational objects about each of the authentication schemes. If there are none, this is null.
*
*/
public ObAMAuthenticationScheme[] getAuthenticationSchemes() throws ObAMException { return getAuthenticationSchemes(0, null, MIN); }

/**
* Gets the authentication schemes currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
*
* @return array ObAMAuthenticationScheme An array of informational objects about each of the authentication schemes. If there are none, this is null.
*
*/
public ObAMAuthenticationScheme[] getAuthenticationSchemes(int maxCount) throws ObAMException { return getAuthenticationSchemes(maxCount, null, MIN); }

/**
* Gets the authentication schemes currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
* @param scope String The name to match.
*
*/
public ObAMAuthenticationScheme[] getAuthenticationSchemes(int maxCount, String scope) throws ObAMException { return getAuthenticationSchemes(maxCount, scope, MIN); }

/**
* Gets the authentication schemes currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
* @param wildcard String The name to match.
* @param crit int The comparison criterium, e.g. EQUALS or BEGINS_WITH.
*
* @return array ObAMAuthenticationScheme An array of informational objects about each of the authentication schemes. If there are none, this is null.
*
*/
public ObAMAuthenticationScheme[] getAuthenticationSchemes(int maxCount, String wildcard, int crit) throws ObAMException
{
ObAMSerializedObject ser = startRequest(GET_AUTHENTICATION_SCHEMES);
ser.serialize(kResponseLength, maxCount);
ser.serialize(kMatchName, wildcard);
ser.serialize(kMatchCriterium, crit);
ObAMSerializedObject retval = sendRequest(ser, GET_AUTHENTICATION_SCHEMES);
Vector ret = new Vector();
while (retval.hasObject(kAuthenticationScheme))
ret.add(new ObAMAuthenticationScheme(kAuthenticationScheme, retval));
int length = ret.size();
if (length <= 0) return null;
ObAMAuthenticationScheme[] result = new ObAMAuthenticationScheme[length];
for (int i = 0; i < length; i++)
result[i] = (ObAMAuthenticationScheme)ret.elementAt(i);
return result;
}

/**
* Gets the authorization schemes currently in the Access Manager user store.
*
* @return array ObAMAuthorizationScheme An array of informational objects about each of the authorization schemes. If there are none, this is null.
*
*/
public ObAMAuthorizationScheme[] getAuthorizationSchemes() throws ObAMException { return getAuthorizationSchemes(0, null, MIN); }

/**
* Gets the authorization schemes currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
*
* @return array ObAMAuthorizationScheme An array of informational objects about each of the authorization schemes. If there are none, this is null.
*
*/
public ObAMAuthorizationScheme[] getAuthorizationSchemes(int maxCount) throws ObAMException { return getAuthorizationSchemes(maxCount, null, MIN); }

/**
* Gets the authorization schemes currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
* @param scope String The name to match.
*
*/
public ObAMAuthorizationScheme[] getAuthorizationSchemes(int maxCount, String scope) throws ObAMException { return getAuthorizationSchemes(maxCount, scope, MIN); }

/**
* Gets the authorization schemes currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
* @param wildcard String The name to match.
* @param crit int The comparison criterium, e.g. EQUALS or BEGINS_WITH.
*
* @return array ObAMAuthorizationScheme An array of informational objects about each of the authorization schemes. If there are none, this is null.
*
*/
public ObAMAuthorizationScheme[] getAuthorizationSchemes(int maxCount, String wildcard, int crit) throws ObAMException
{
ObAMSerializedObject ser = startRequest(GET_AUTHORIZATION_SCHEMES);
ser.serialize(kResponseLength, maxCount);
ser.serialize(kMatchName, wildcard);
ser.serialize(kMatchCriterium, crit);
ObAMSerializedObject retval = sendRequest(ser, GET_AUTHORIZATION_SCHEMES);
Vector ret = new Vector();
while (retval.hasObject(kAuthorizationScheme))
ret.add(new ObAMAuthorizationScheme(kAuthorizationScheme, retval));
int length = ret.size();
if (length <= 0) return null;
ObAMAuthorizationScheme[] result = new ObAMAuthorizationScheme[length];
for (int i = 0; i < length; i++)
result[i] = (ObAMAuthorizationScheme)ret.elementAt(i);
return result;
}

/**
* Gets the host identifiers currently in the Access Manager user store.
*
* @return array ObAMHostIdentifier An array of informational objects about each of the host identifiers. If there are none, this is null.
*
*/
public ObAMHostIdentifier[] getHostIdentifiers() throws ObAMException { return getHostIdentifiers(0, null, MIN); }

/**
* Gets the host identifiers currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
*
* @return array ObAMHostIdentifier An array of informational objects about each of the host identifiers. If there are none, this is null.
*
*/
public ObAMHostIdentifier[] getHostIdentifiers(int maxCount) throws ObAMException { return getHostIdentifiers(maxCount, null, MIN); }

/**
* Gets the host identifiers currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
* @param scope String The name to match.
*
*/
public ObAMHostIdentifier[] getHostIdentifiers(int maxCount, String scope) throws ObAMException { return getHostIdentifiers(maxCount, scope, MIN); }

/**
* Gets the host identifiers currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
* @param wildcard String The name to match.
* @param crit int The comparison criterium, e.g. EQUALS or BEGINS_WITH.
*
* @return array ObAMHostIdentifier An array of informational objects about each of the host identifiers. If there are none, this is null.
*
*/
public ObAMHostIdentifier[] getHostIdentifiers(int maxCount, String wildcard, int crit) throws ObAMException
{
ObAMSerializedObject ser = startRequest(GET_HOST_IDENTIFIERS);
ser.serialize(kResponseLength, maxCount);
ser.serialize(kMatchName, wildcard);
ser.serialize(kMatchCriterium, crit);
ObAMSerializedObject retval = sendRequest(ser, GET_HOST_IDENTIFIERS);
Vector ret = new Vector();
while (retval.hasObject(kHostIdentifier))
ret.add(new ObAMHostIdentifier(kHostIdentifier, retval));
int length = ret.size();
if (length <= 0) return null;
ObAMHostIdentifier[] result = new ObAMHostIdentifier[length];
for (int i = 0; i < length; i++)
result[i] = (ObAMHostIdentifier)ret.elementAt(i);
return result;
}

/**
* Gets the resource types currently in the Access Manager user store.
*
* @return array ObAMResourceType An array of informational objects about each of the resource types. If there are none, this is null.
*
*/
public ObAMResourceType[] getResourceTypes() throws ObAMException { return getResourceTypes(0, null, MIN); }

/**
* Gets the resource types currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
*
* @return array ObAMResourceType An array of informational objects about each of the resource types. If there are none, this is null.
*
*/
public ObAMResourceType[] getResourceTypes(int maxCount) throws ObAMException { return getResourceTypes(maxCount, null, MIN); }

/**
* Gets the resource types currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
* @param scope String The name to match.
*
*/
public ObAMResourceType[] getResourceTypes(int maxCount, String scope) throws ObAMException { return getResourceTypes(maxCount, scope, MIN); }

/**
* Gets the resource types currently in the Access Manager user store.
*
* @param maxCount int The maximum length of the response.
* @param wildcard String The name to match.
* @param crit int The comparison criterium, e.g. EQUALS or BEGINS_WITH.
*
* @return array ObAMResourceType An array of informational objects about each of the resource types. If there are none, this is null.
*
*/
public ObAMResourceType[] getResourceTypes(int maxCount, String wildcard, int crit) throws ObAMException
{
ObAMSerializedObject ser = startRequest(GET_RESOURCE_TYPES);
ser.serialize(kResponseLength, maxCount);
ser.serialize(kMatchName, wildcard);
ser.serialize(kMatchCriterium, crit);
ObAMSerializedObject retval = sendRequest(ser, GET_RESOURCE_TYPES);
Vector ret = new Vector();
while (retval.hasObject(kResourceType))
ret.add(new ObAMResourceType(kResourceType, retval));
int length = ret.size();
if (length <= 0) return null;
ObAMResourceType[] result = new ObAMResourceType[length];
for (int i = 0; i < length; i++)
result[i] = (ObAMResourceType)ret.elementAt(i);
return result;
}

/**
* Gets the master audit rule currently in the Access Manager user store.
*
* @return ObAMMasterAuditRule Informational objects about the master audit rule. If there is no rule, this will be a null pointer.
*
*/
public ObAMMasterAuditRule getMasterAuditRule() throws ObAMException
{
ObAMSerializedObject ser = startRequest(GET_MASTER_AUDIT_RULE);
ObAMSerializedObject retval = sendRequest(ser, GET_MASTER_AUDIT_RULE);
// A reply without a master audit rule entry returns null instead of an object.
if (!retval.hasObject(kMasterAuditRule))
return null;
return new ObAMMasterAuditRule(kMasterAuditRule, retval);
}

/**
* Performs CRUD actions for a policy domain in the user store
*
* @param domain ObAMPolicyDomain The informational object to store in the user store.
* @param action int The action to perform. You can set this to ObAccessManager.CREATE , ObAccessManager.MODIFY or ObAccessManager.REMOVE
*
*/
public void setPolicyDomain(ObAMPolicyDomain domain, int action) throws ObAMException
{
ObAMSerializedObject ser = startRequest(SET_POLICY_DOMAIN);
ser.serialize(kSetAction, action);
// The boolean is sent as 1 or 0 and reflects the setting at the moment of this call.
ser.serialize(kUpdateCaches, _updateCaches ? 1 : 0);
// A null domain throws NullPointerException here, after the request has been built but before
// anything is sent.
domain.serialize(kPolicyDomain, ser);
sendRequest(ser, SET_POLICY_DOMAIN);
}

/**
* Performs CRUD actions for an authentication scheme in the user store
*
* @param scheme ObAMAuthenticationScheme The informational object to store in the user store.
* @param action int The action to perform. You can set this to ObAccessManager.CREATE , ObAccessManager.MODIFY or ObAccessManager.REMOVE
*
*/
public void setAuthenticationScheme(ObAMAuthenticationScheme scheme, int action) throws ObAMException
{
ObAMSerializedObject ser = startRequest(SET_AUTHENTICATION_SCHEME);
ser.serialize(kSetAction, action);
ser.serialize(kUpdateCaches, _updateCaches ? 1 : 0);
// A null scheme throws NullPointerException here, and nothing is sent.
scheme.serialize(kAuthenticationScheme, ser);
sendRequest(ser, SET_AUTHENTICATION_SCHEME);
}

/**
* Performs an access test i.e. checks to see whether or not a user has rights for a particular resource and what they would be.
*
*/
public ObAMAccessTestResults testAccess(ObAMAccessTest test) throws ObAMException
{
ObAMSerializedObject ser = startRequest(TEST_ACCESS);
test.serialize(kAccessTest, ser);
ObAMSerializedObject retval = sendRequest(ser, TEST_ACCESS);
return new ObAMAccessTestResults(kAccessTestResults, retval);
}

}
