/*
 * These tests check configuration loading. Lines of the form key=value are parsed, while comments,
 * blank lines and surrounding spaces are dropped. Files that cannot be read raise
 * ObAccessException with a message naming the file or the failing line, and item access is refused
 * while no configuration is loaded. ObConfig state is static and shared across tests, so each test
 * sets that state itself instead of relying on run order.
 */
package com.brivavel.access;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObConfigTest
{
    /**
     * JUnit supplies a new temporary folder for each test, and every file made by write goes into
     * it.
     */
    @TempDir
    File dir;

    /**
     * write creates or overwrites the named file in the temporary folder and returns it, so its
     * path can be handed to ObConfig.initialize.
     */
    private File write(String name, String text) throws IOException
    {
        File file = new File(dir, name);
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    @Test
    void itemsAreReadBackFromTheFile() throws Exception
    {
        // Of the four lines, the comment and the blank line are skipped, and "  server = alpha "
        // is trimmed to the key server and the value alpha. That leaves 2 items.
        File conf = write("test.conf", "# a comment\n\n  server = alpha \nport=6021\n");
        ObConfig.initialize(conf.getPath());
        assertEquals(2, ObConfig.getNumberOfItems());
        assertEquals("alpha", ObConfig.getItem("server"));
        assertNull(ObConfig.getItem("policyStore"));
        Hashtable all = ObConfig.getAllItems();
        assertEquals(2, all.size());
        assertEquals("6021", all.get("port"));
    }

    @Test
    void filesThatCannotBeReadThrow() throws Exception
    {
        File missing = new File(dir, "missing.conf");
        ObAccessException e = assertThrows(ObAccessException.class, () -> ObConfig.initialize(missing.getPath()));
        assertTrue(e.getMessage().contains("missing.conf"), e.getMessage());

        write("store.txt", "user= uid= 4:1001;;\nuser= uid= 9:1002;;\n");
        File conf = write("bad.conf", "policyStore=store.txt\n");
        e = assertThrows(ObAccessException.class, () -> ObConfig.initialize(conf.getPath()));
        assertTrue(e.getMessage().contains("line 2"), e.getMessage());
        // A failed initialize leaves no configuration loaded, so item lookups throw afterwards.
        assertThrows(ObAccessException.class, () -> ObConfig.getItem("policyStore"));
    }

    @Test
    void itemsNeedAnInitializedConfiguration() throws Exception
    {
        // Shutting down first means the test starts unloaded, whatever ran before it.
        ObConfig.shutdown();
        assertThrows(ObAccessException.class, () -> ObConfig.getItem("policyStore"));
        ObConfig.initialize("stubs/obaccess.conf");
        assertEquals("obaccess-store.txt", ObConfig.getItem("policyStore"));
        ObConfig.shutdown();
        assertThrows(ObAccessException.class, () -> ObConfig.getItem("policyStore"));
        assertThrows(ObAccessException.class, () -> ObConfig.getAllItems());
    }
}
