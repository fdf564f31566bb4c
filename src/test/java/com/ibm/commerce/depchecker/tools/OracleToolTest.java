/*
 * Tests OracleTool's detection, install location and version through Depfile rules. It writes a
 * real /etc/oratab, so the test needs write access to /etc, and the finally block deletes that
 * file. The rules expect location to come from the first non-comment oratab entry, and version to
 * come from the named file in the install folder under the given directory.
 */
package com.ibm.commerce.depchecker.tools;

import static com.ibm.commerce.depchecker.Depfile.TOOLS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.commerce.depchecker.Depfile;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OracleToolTest {
    @TempDir
    File dir;

    @Test
    void findsOracleFromOratabAndItsVersionFile() throws Exception {
        File oratab = Depfile.write(new File("/etc"), "oratab",
            "# SID:home:start\nORCL:/u01/app/oracle/product/9.2.0:N\nTEST:/u02/oracle:N\n");
        // The version file sits in the install folder under dir. The rule passes dir and the file
        // name.
        Depfile.write(dir, "install/unix.rgs", "Oracle9i\nsql*plus 9.2.0.1.0 Production\n");
        try {
            Properties p = Depfile.product(
                "#function installed " + TOOLS + "OracleTool::isInstalled(0)\n" +
                "#function location " + TOOLS + "OracleTool::getLocation(0)\n" +
                "#function version " + TOOLS + "OracleTool::getVersion(2)\n" +
                "O.installed = installed()\n" +
                "O.location = location()\n" +
                "O.version = version(\"" + dir + "\", \"unix.rgs\")\n", "O");
            assertEquals("true", p.getProperty("installed"));
            assertEquals("/u01/app/oracle/product/9.2.0", p.getProperty("location"));
            // Taken from the "sql*plus 9.2.0.1.0 Production" line, not the first line of the file.
            assertEquals("9.2.0.1.0", p.getProperty("version"));
        } finally {
            // Runs even if an assertion fails, so no oratab is left in /etc.
            oratab.delete();
        }
    }
}
