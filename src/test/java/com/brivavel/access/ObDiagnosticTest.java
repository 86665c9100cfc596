/*
 * These tests check the three diagnostic tables. With no configuration loaded, each table is null.
 * After stubs/obaccess.conf is loaded, they report counts from that file and its policy store,
 * with every value as a decimal string.
 */
package com.brivavel.access;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class ObDiagnosticTest
{
    @Test
    void rowsFollowFromTheConfigurationAndStore() throws Exception
    {
        ObConfig.shutdown();
        assertNull(ObDiagnostic.getServerDiagnosticInfo());
        assertNull(ObDiagnostic.getClientDiagnosticInfo());
        assertNull(ObDiagnostic.getDirectoryDiagnosticInfo());

        ObConfig.initialize("stubs/obaccess.conf");
        Hashtable server = ObDiagnostic.getServerDiagnosticInfo();
        // Every value is a String, so the expected numbers are compared as "1" and "0". Sessions
        // and CacheUpdates are 0 because initialize starts from the stored state.
        assertEquals("1", server.get("PolicyDomains"));
        assertEquals("1", server.get("AuthenticationSchemes"));
        assertEquals("0", server.get("Sessions"));
        assertEquals("0", server.get("CacheUpdates"));
        Hashtable client = ObDiagnostic.getClientDiagnosticInfo();
        assertEquals(ObConfig.getSDKVersion(), client.get("SDKVersion"));
        assertEquals("stubs/obaccess.conf", client.get("ConfigFile"));
        // The file holds one item, policyStore, which ObConfigTest reads back as
        // obaccess-store.txt.
        assertEquals("1", client.get("ConfigItems"));
        Hashtable directory = ObDiagnostic.getDirectoryDiagnosticInfo();
        assertEquals("3", directory.get("Users"));
        assertEquals("1", directory.get("Administrators"));
    }
}
