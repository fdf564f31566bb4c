/*
 * Tests VpdPropertiesTool on a vpd.properties file of pipe-separated lines, where the first field
 * is the product key. The file holds a decoy line whose key begins with the real key. The
 * assertions show that keys must match the whole first field, fields are counted from 0, and a
 * field beyond the end gives an empty string.
 */
package com.ibm.commerce.depchecker.tools;

import static com.ibm.commerce.depchecker.Depfile.TOOLS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.commerce.depchecker.Depfile;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VpdPropertiesToolTest {
    @TempDir
    File dir;

    @Test
    void findsProductsAndFieldsInVpdProperties() throws Exception {
        // Fields split on |: 0 is the key and 5 the product name. Field 6,
        // /opt/WebSphere/CommerceServer56, is the last field on the b8f0d4c1 line.
        File vpd = Depfile.write(dir, "vpd.properties",
            "b8f0d4c1extra|9|9|9|9|Other|/opt/other\n" +
            "b8f0d4c1|5|6|0|0|WebSphere Commerce|/opt/WebSphere/CommerceServer56\n");
        String tool = TOOLS + "VpdPropertiesTool::";
        Properties p = Depfile.product(
            "#function installed " + tool + "isInstalled(2)\n" +
            "#function field " + tool + "getField(3)\n" +
            "V.installed = installed(\"" + vpd + "\", \"b8f0d4c1\")\n" +
            "V.absent = installed(\"" + vpd + "\", \"b8f0\")\n" +
            "V.name = field(\"" + vpd + "\", \"b8f0d4c1\", \"5\")\n" +
            "V.home = field(\"" + vpd + "\", \"b8f0d4c1\", \"6\")\n" +
            "V.beyond = field(\"" + vpd + "\", \"b8f0d4c1\", \"9\")\n", "V");
        assertEquals("true", p.getProperty("installed"));
        // b8f0 is a prefix of both keys, yet is expected not to be found.
        assertEquals("false", p.getProperty("absent"));
        // "Other" from the b8f0d4c1extra line must not be returned for the key b8f0d4c1.
        assertEquals("WebSphere Commerce", p.getProperty("name"));
        assertEquals("/opt/WebSphere/CommerceServer56", p.getProperty("home"));
        // The line has seven fields (0 to 6), so field 9 is empty.
        assertEquals("", p.getProperty("beyond"));
    }
}
