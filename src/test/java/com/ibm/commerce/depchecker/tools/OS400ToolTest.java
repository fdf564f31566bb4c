/*
 * Tests OS400Tool and XMLTool against iSeries state that the test writes into a temporary folder.
 * The folder is named by the system property stub.as400, which clear() removes after each test.
 * products.txt lists program, release, option and status. jobs.txt lists user, job name and
 * subsystem path. registry.xml holds the Components the registry query searches. Every rule is run
 * in one Depfile.product call, whose results are then checked one by one. A second test calls the
 * static release-to-version conversion directly.
 */
package com.ibm.commerce.depchecker.tools;

import static com.ibm.commerce.depchecker.Depfile.TOOLS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.commerce.depchecker.Depfile;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** OS400Tool on a stand-in iSeries whose state the test writes. */
class OS400ToolTest {
    @TempDir
    File dir;

    @AfterEach
    void clear() {
        System.clearProperty("stub.as400");
    }

    @Test
    void queriesTheISeries() throws Exception {
        // 5722SS1 is installed at two releases. 5733WS5 has status *ERROR, which the rules expect
        // to count as not installed.
        Depfile.write(dir, "products.txt", "5722SS1 V5R1M0 0000 *INSTALLED\n5722SS1 V5R2M0 0000 *INSTALLED\n"
            + "5733WS5 V5R0M0 0002 *ERROR\n");
        Depfile.write(dir, "jobs.txt", "QEJBSVR WASPS01 /QSYS.LIB/QEJBAS5.LIB/QEJBAS5.SBSD\n");
        // Three Components, so the query below must pick out only WebSphere Express.
        Depfile.write(dir, "registry.xml", "<?xml version=\"1.0\"?>\n<RegAppInfoRepository DTDVersion=\"1.0\">\n"
            + "<Component ProductName=\"WebSphere\" ComponentName=\"Base\" ComponentVersion=\"5.0.2\" ComponentVendor=\"IBM\"/>\n"
            + "<Component ProductName=\"WebSphere\" ComponentName=\"Express\" ComponentVersion=\"5.1\" ComponentVendor=\"IBM\"/>\n"
            + "<Component ProductName=\"DB2\" ComponentName=\"Base\" ComponentVersion=\"8.1\" ComponentVendor=\"IBM\"/>\n"
            + "</RegAppInfoRepository>\n");
        File notes = Depfile.write(dir, "notes/readme.txt", "first line\nsecond line\n");
        // Set only after the state files are written, so the tool sees all of them.
        System.setProperty("stub.as400", dir.getPath());
        String os400 = TOOLS + "OS400Tool::";
        Properties p = Depfile.product(
            "#function installed " + os400 + "isInstalled(3)\n" +
            "#function version " + os400 + "getVersion(1)\n" +
            "#function jobs " + os400 + "areJobsRunning(3)\n" +
            "#function exists " + os400 + "fileExists(1)\n" +
            "#function read " + os400 + "readFile(1)\n" +
            "#function free " + os400 + "getFreespace(1)\n" +
            "#function registry " + os400 + "getXMLRegistry(4)\n" +
            "#function tag " + TOOLS + "XMLTool::tagValueFromString(2)\n" +
            "I.os = installed(\"5722SS1\", \"V5R1M0\", \"\")\n" +
            "I.osNext = installed(\"5722SS1\", \"V5R3M0\", \"0000\")\n" +
            "I.broken = installed(\"5733WS5\", \"\", \"0002\")\n" +
            "I.version = version(\"5722SS1\")\n" +
            "I.noVersion = version(\"5722XX1\")\n" +
            "I.jobs = jobs(\"QEJBSVR\", \"\", \"\")\n" +
            "I.jobsIn = jobs(\"\", \"WASPS01\", \"QEJBAS5\")\n" +
            "I.jobsElsewhere = jobs(\"\", \"WASPS01\", \"QHTTPSVR\")\n" +
            "I.exists = exists(\"" + notes + "\")\n" +
            "I.text = read(\"" + notes + "\")\n" +
            "I.free = free(\"" + dir + "\")\n" +
            "I.registry = registry(\"WebSphere\", \"Express\", \"\", \"IBM\")\n" +
            "I.wasVersion = tag(\"\\{I.registry}\", \"RegAppInfoRepository Component;ComponentVersion\")\n", "I");
        // An empty option still matches the installed 5722SS1 V5R1M0 line.
        assertEquals("true", p.getProperty("os"));
        // V5R3M0 is not listed, even though the product and option are.
        assertEquals("false", p.getProperty("osNext"));
        assertEquals("false", p.getProperty("broken"));
        // Of V5R1M0 and V5R2M0, the version expected is 5.2.0, from V5R2M0.
        assertEquals("5.2.0", p.getProperty("version"));
        // A product absent from products.txt gives "0" rather than an empty value.
        assertEquals("0", p.getProperty("noVersion"));
        assertEquals("true", p.getProperty("jobs"));
        // WASPS01's subsystem path /QSYS.LIB/QEJBAS5.LIB/QEJBAS5.SBSD contains QEJBAS5, so the job
        // counts as running there.
        assertEquals("true", p.getProperty("jobsIn"));
        assertEquals("false", p.getProperty("jobsElsewhere"));
        assertEquals("true", p.getProperty("exists"));
        // The file's trailing newline is not part of the returned text.
        assertEquals("first line\nsecond line", p.getProperty("text"));
        long free = dir.getUsableSpace();
        // Here the comparison is in bytes, not kilobytes, with a 1% tolerance.
        assertTrue(Math.abs(Long.parseLong(p.getProperty("free")) - free) < free / 100, p.toString());
        // The registry query left the version empty, which matches any version. Only Express 5.1
        // matches WebSphere, Express and IBM together.
        assertEquals("5.1", p.getProperty("wasVersion"));
        assertTrue(!p.getProperty("registry").contains("Base"), p.getProperty("registry"));
    }

    @Test
    void versionsComeFromReleaseLevels() {
        // Each letter-number pair becomes a dot-separated part: V5R1M0 gives 5.1.0.
        assertEquals("5.1.0", OS400Tool.getVersionFromRelease("V5R1M0"));
        // Numbers may have several digits, and the M part may be absent.
        assertEquals("10.12", OS400Tool.getVersionFromRelease("V10R12"));
        // Lowercase letters, trailing spaces and the empty string all give "0".
        assertEquals("0", OS400Tool.getVersionFromRelease("v5r1m0"));
        assertEquals("0", OS400Tool.getVersionFromRelease("V5R1M0 "));
        assertEquals("0", OS400Tool.getVersionFromRelease(""));
    }
}
