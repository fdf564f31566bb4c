/*
 * Tests LPPTool, PkgTool and RPMTool by driving their package queries from depfiles against real
 * package data on the host. The dpkg case reads a package that is already installed. The PkgTool
 * case writes record files under /var/sadm and /etc and removes them in a finally block. The rpm
 * case builds a throwaway package and registers it only in the database. assertPackageQueries
 * holds the checks that the LPPTool and RPMTool cases share.
 */
package com.ibm.commerce.depchecker.tools;

import static com.ibm.commerce.depchecker.Depfile.TOOLS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.commerce.depchecker.Depfile;
import com.ibm.commerce.depchecker.engine.CheckResults;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** LPPTool, PkgTool and RPMTool through the commands that they run. */
class CommandToolsTest {
    @TempDir
    File dir;

    private static String run(String... command) throws Exception {
        // Standard error is merged into standard output so that a failing command's message
        // appears in the assertion, and the output is read fully before waitFor so that the child
        // cannot stall on a full pipe.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // A nonzero exit fails the test, with the command's output as the message.
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    /** The #function lines of the four package queries that the tools share. */
    private static String functions(String tool) {
        // Each tool is expected to offer the same four methods; location takes a package and a
        // file path within it.
        return "#function installed " + TOOLS + tool + "::pkgInstalled(1)\n" +
            "#function first " + TOOLS + tool + "::getFirstPkg(1)\n" +
            "#function version " + TOOLS + tool + "::pkgVersion(1)\n" +
            "#function location " + TOOLS + tool + "::pkgLocation(2)\n";
    }

    /**
     * Runs a tool's four package queries on an installed package and an
     * absent one, and checks what they answer.
     */
    private static void assertPackageQueries(String tool, String pkg, String file, String version, String location)
            throws Exception {
        // first receives a semicolon-separated list whose first name is absent, so it must move on
        // to pkg; absentVersion expects a recorded failure, not an empty value.
        CheckResults r = Depfile.check(functions(tool) +
            "P.installed = installed(\"" + pkg + "\")\n" +
            "P.absent = installed(\"nosuchpkg\")\n" +
            "P.first = first(\"nosuchpkg;" + pkg + "\")\n" +
            "P.version = version(\"" + pkg + "\")\n" +
            "P.location = location(\"" + pkg + "\", \"" + file + "\")\n" +
            "P.absentVersion = version(\"nosuchpkg\")\n", Depfile.ITJ);
        Properties p = r.getProductProperties("P");
        assertEquals("true", p.getProperty("installed"));
        assertEquals("false", p.getProperty("absent"));
        assertEquals(pkg, p.getProperty("first"));
        assertEquals(version, p.getProperty("version"));
        assertEquals(location, p.getProperty("location"));
        assertTrue(Depfile.failure(r, "P", "absentVersion").contains("not installed"));
    }

    @Test
    void lppToolSeesDebianPackagesAsFilesets() throws Exception {
        // dpkg-query prints the version of the dpkg package itself, and an epoch prefix such as 1:
        // is stripped.
        String version = run("dpkg-query", "-W", "-f=${Version}", "dpkg").replaceFirst("^\\d+:", "");
        // Only the leading digits and dots are kept, e.g. 1.21.22-1 gives 1.21.22; location for
        // bin/dpkg-query is expected to be /usr/, the directory above bin.
        assertPackageQueries("LPPTool", "dpkg", "bin/dpkg-query", version.replaceFirst("^([0-9.]*).*", "$1"), "/usr/");
    }

    @Test
    void pkgToolReadsSolarisRecords() throws Exception {
        // pkginfo supplies VERSION, of which only 5.1.2 before the comma is expected, and BASEDIR,
        // which location returns when given an empty file.
        Depfile.write(new File("/var/sadm/pkg/DCKtest"), "pkginfo", "PKG=DCKtest\nVERSION=5.1.2,REV=2003.01.01\nBASEDIR=/opt\n");
        // The contents file maps files to the packages that own them; the DCKother line comes
        // first, so the lookup must match on the owner to give /opt/DCKtest/ for bin/tool.
        Depfile.write(new File("/var/sadm/install"), "contents",
                      "/opt/DCKother/bin/tool f none 0755 root bin 10 1234 1012345678 DCKother\n" +
                      "/opt/DCKtest/bin/tool f none 0755 root bin 10 1234 1012345678 DCKtest\n");
        // These are two revisions of one patch base; patch("123456-01") is expected to report
        // 123456-10, the higher of the two.
        Depfile.write(new File("/var/sadm/patch/123456-10"), "README", "");
        Depfile.write(new File("/var/sadm/patch/123456-9"), "README", "");
        // The starred line is a comment; an unset parameter such as msgmax is expected to give 0.
        Depfile.write(new File("/etc"), "system", "* tuning\nset shmsys:shminfo_shmmax = 4294967295\n");
        try {
            Properties p = Depfile.product(functions("PkgTool") +
                "#function patch " + TOOLS + "PkgTool::pkgPatchVersion(1)\n" +
                "#function patchCompare " + TOOLS + "PkgTool::pkgPatchCompare(3)\n" +
                "#function sysParam " + TOOLS + "PkgTool::pkgGetSysParam(1)\n" +
                "S.installed = installed(\"DCKtest\")\n" +
                "S.absent = installed(\"DCKnone\")\n" +
                "S.first = first(\"DCKnone;DCKtest\")\n" +
                "S.version = version(\"DCKtest\")\n" +
                "S.keyFile = location(\"DCKtest\", \"bin/tool\")\n" +
                "S.baseDir = location(\"DCKtest\", \"\")\n" +
                "S.patch = patch(\"123456-01\")\n" +
                "S.crossBase = patchCompare(\"123456-10\", \">\", \"654321-01\")\n" +
                "S.sameBase = patchCompare(\"123456-10\", \">\", \"123456-9\")\n" +
                "S.shmmax = sysParam(\"shmsys:shminfo_shmmax\")\n" +
                "S.unset = sysParam(\"msgsys:msginfo_msgmax\")\n", "S");
            assertEquals("true", p.getProperty("installed"));
            assertEquals("false", p.getProperty("absent"));
            assertEquals("DCKtest", p.getProperty("first"));
            assertEquals("5.1.2", p.getProperty("version"));
            assertEquals("/opt/DCKtest/", p.getProperty("keyFile"));
            assertEquals("/opt", p.getProperty("baseDir"));
            assertEquals("123456-10", p.getProperty("patch"));
            // Patches with different bases are expected to compare false, while the same base
            // compares by revision, 10 > 9.
            assertEquals("false", p.getProperty("crossBase"));
            assertEquals("true", p.getProperty("sameBase"));
            assertEquals("4294967295", p.getProperty("shmmax"));
            assertEquals("0", p.getProperty("unset"));
        } finally {
            // Removes everything the test wrote, even when an assertion fails.
            new File("/etc/system").delete();
            run("rm", "-rf", "/var/sadm");
        }
    }

    @Test
    void rpmToolQueriesTheRpmDatabase() throws Exception {
        // Builds a minimal noarch spec with one file under /opt/dcktest/bin.
        File spec = Depfile.write(dir, "dcktest.spec",
            "Name: dcktest\nVersion: 1.2.3\nRelease: 4\nSummary: test\nLicense: none\nBuildArch: noarch\n" +
            "%description\ntest\n%install\nmkdir -p %{buildroot}/opt/dcktest/bin\ntouch %{buildroot}/opt/dcktest/bin/tool\n" +
            "%files\n/opt/dcktest/bin/tool\n");
        run("rpmbuild", "--define", "_topdir " + dir, "-bb", spec.getPath());
        // --justdb records the package in the rpm database without installing its files, and
        // --nodeps skips dependency checks.
        run("rpm", "-i", "--justdb", "--nodeps", dir + "/RPMS/noarch/dcktest-1.2.3-4.noarch.rpm");
        try {
            assertPackageQueries("RPMTool", "dcktest", "bin/tool", "1.2.3.4", "/opt/dcktest/");
        } finally {
            // Removes only the database entry, in the same way it was added.
            run("rpm", "-e", "--justdb", "--nodeps", "dcktest");
        }
    }
}
