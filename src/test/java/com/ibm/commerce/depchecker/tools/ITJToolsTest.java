/*
 * Tests the registry, mount, free-space, environment and memory tools, mostly through rules that
 * Depfile runs, and Freespace directly in one test. machine() writes REGISTRY and MOUNTS into the
 * per-test temporary folder and names them in the system properties stub.registry and stub.mounts,
 * and clear() removes both after each test. The registry and drive answers expected here match the
 * contents of those two files. rules() and assertMachine() are a pair: every R rule in one has its
 * check in the other, so change them together. Free space, user and HOME are checked against what
 * this JVM reads from the machine itself.
 */
package com.ibm.commerce.depchecker.tools;

import static com.ibm.commerce.depchecker.Depfile.TOOLS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.commerce.depchecker.Depfile;
import com.ibm.commerce.depchecker.engine.toolkit.ITJToolkitInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** RegTool, MiscTool and Freespace through the ITJ toolkit. */
class ITJToolsTest {
    /**
     * One key path per line, with an optional =value. Lines such as WebSphere\5.0.2 carry no value
     * and still count as existing keys. WebSphere has three children: 5.0.2, 5.1 and Misc. In Java
     * source, each doubled backslash is one backslash in the text.
     */
    static final String REGISTRY =
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\DB2\\GLOBAL_PROFILE\\DB2PATH=/opt/db2\n" +
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\DB2\\DB2 Universal Database\\CurrentVersion\\Version=7\n" +
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\DB2\\DB2 Universal Database\\CurrentVersion\\Release=2\n" +
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\DB2\\DB2 Universal Database\\CurrentVersion\\Modification=5\n" +
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\DB2\\Zed\\CurrentVersion\\Version=9\n" +
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\WebSphere\\5.0.2\n" +
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\WebSphere\\5.1\\\n" +
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\WebSphere\\Misc\\Path=/opt/was\n";
    /**
     * The assertions expect / and /proc as fixed drives, even though /proc has type proc.
     * /media/cdrom (iso9660, ro) is the only removable drive, and tmpfs /run appears in neither
     * list.
     */
    static final String MOUNTS =
        "/dev/vda / ext4 rw 0 0\n" +
        "/dev/vdb /proc proc rw 0 0\n" +
        "/dev/sr0 /media/cdrom iso9660 ro 0 0\n" +
        "tmpfs /run tmpfs rw 0 0\n";
    /** The #function lines of the tools that reach the toolkit. */
    static final String FUNCTIONS =
        "#function regKey " + TOOLS + "RegTool::getRegKey(1)\n" +
        "#function keyExists " + TOOLS + "RegTool::regKeyExists(1)\n" +
        "#function firstKey " + TOOLS + "RegTool::getFirstKey(2)\n" +
        "#function versionSubKey " + TOOLS + "RegTool::getVersionSubKey(1)\n" +
        "#function numChildren " + TOOLS + "RegTool::getNumChildren(1)\n" +
        "#function db2 " + TOOLS + "MiscTool::getDb2VersionWin(0)\n" +
        "#function fs " + TOOLS + "MiscTool::getFilesystems(0)\n" +
        "#function removable " + TOOLS + "MiscTool::getRemovable(0)\n" +
        "#function mostFree " + TOOLS + "MiscTool::getMostFreespace(0)\n" +
        "#function free " + TOOLS + "MiscTool::getFreespace(1)\n" +
        "#function admin " + TOOLS + "MiscTool::isUserAdmin(0)\n" +
        "#function env " + TOOLS + "MiscTool::getEnvironment(1)\n";

    /**
     * JUnit gives each test a new empty folder, so the files from machine() never carry over
     * between tests.
     */
    @TempDir
    File dir;

    /** Points the stand-ins at a registry file and a mount table of the test's. */
    static void machine(File dir) throws Exception {
        // Depfile.write returns the written File, whose path the property names.
        System.setProperty("stub.registry", Depfile.write(dir, "registry.txt", REGISTRY).getPath());
        System.setProperty("stub.mounts", Depfile.write(dir, "mounts", MOUNTS).getPath());
    }

    /**
     * System properties are JVM-wide, so they are cleared after every test; otherwise a later test
     * would still read these files.
     */
    @AfterEach
    void clear() {
        System.clearProperty("stub.registry");
        System.clearProperty("stub.mounts");
    }

    /** Checks what the registry file, the mount table and this machine imply. */
    static void assertMachine(Properties p, File dir) {
        // Misc\Path=/opt/was in REGISTRY gives this value.
        assertEquals("/opt/was", p.getProperty("path"));
        assertEquals("true", p.getProperty("keyExists"));
        // WebSphere\5.0.2 has no =value in REGISTRY and must still be reported as existing.
        assertEquals("true", p.getProperty("emptyKeyExists"));
        assertEquals("false", p.getProperty("noKey"));
        assertEquals("/\n/proc\n", p.getProperty("fixed"));
        assertEquals("/media/cdrom\n", p.getProperty("removable"));
        // The tool reports kilobytes, so the bytes from getUsableSpace are divided by 1024 before
        // comparing.
        long free = new File(dir.getPath()).getUsableSpace() / 1024;
        // Free space can change between the two readings, so the allowed gap is 1% plus 1024 KB.
        // For example, 50,000,000 KB free allows a difference below 501,024 KB.
        assertTrue(Math.abs(Long.parseLong(p.getProperty("free")) - free) < free / 100 + 1024, p.toString());
        // Expected to be true only when the JVM runs as root.
        assertEquals(String.valueOf(System.getProperty("user.name").equals("root")), p.getProperty("admin"));
        assertEquals(System.getenv("HOME"), p.getProperty("home"));
    }

    /** The rules whose results assertMachine checks. */
    static String rules(File dir) {
        // The rule text drops the HKEY_LOCAL_MACHINE prefix that every REGISTRY line has. The Java
        // "\\" becomes a single backslash in the rule.
        return "R.path = regKey(\"SOFTWARE\\IBM\\WebSphere\\Misc\\Path\")\n" +
            "R.keyExists = keyExists(\"SOFTWARE\\IBM\\WebSphere\\Misc\")\n" +
            "R.emptyKeyExists = keyExists(\"SOFTWARE\\IBM\\WebSphere\\5.0.2\")\n" +
            "R.noKey = keyExists(\"SOFTWARE\\IBM\\WebSphere\\6.0\")\n" +
            "R.fixed = fs()\n" +
            "R.removable = removable()\n" +
            "R.free = free(\"" + dir + "\")\n" +
            "R.admin = admin()\n" +
            "R.home = env(\"HOME\")\n";
    }

    @Test
    void toolsReachTheRegistryDrivesAndEnvironment() throws Exception {
        machine(dir);
        // Adds two functions beyond FUNCTIONS. firstKey takes a semicolon-separated list plus a
        // "value" or "key" mode. In R.echo, \{R.path} is replaced with the earlier result before
        // the command runs.
        Properties p = Depfile.product(FUNCTIONS + rules(dir) +
            "#function exec " + TOOLS + "MiscTool::exec(1)\n" +
            "#function versionKeyExists " + TOOLS + "RegTool::versionSubKeyExists(1)\n" +
            "R.firstValue = firstKey(\"SOFTWARE\\IBM\\Nope;SOFTWARE\\IBM\\WebSphere\\Misc\\Path\", \"value\")\n" +
            "R.firstKey = firstKey(\"SOFTWARE\\IBM\\Nope;SOFTWARE\\IBM\\WebSphere\\Misc\", \"key\")\n" +
            "R.version = versionSubKey(\"SOFTWARE\\IBM\\WebSphere\")\n" +
            "R.children = numChildren(\"SOFTWARE\\IBM\\WebSphere\")\n" +
            "R.versionKey = versionKeyExists(\"SOFTWARE\\IBM\\WebSphere\")\n" +
            "R.noVersionKey = versionKeyExists(\"SOFTWARE\\IBM\\DB2\")\n" +
            "R.db2 = db2()\n" +
            "R.mostFree = mostFree()\n" +
            "R.echo = exec(\"echo \\{R.path} >&2\")\n", "R");
        assertMachine(p, dir);
        // SOFTWARE\IBM\Nope is absent, so the second entry of the list is the answer.
        assertEquals("SOFTWARE\\IBM\\WebSphere\\Misc\\Path", p.getProperty("firstValue"));
        assertEquals("SOFTWARE\\IBM\\WebSphere\\Misc", p.getProperty("firstKey"));
        // Of the children 5.0.2, 5.1 and Misc, the expected version sub key is 5.1.
        assertEquals("5.1", p.getProperty("version"));
        assertEquals("3", p.getProperty("children"));
        assertEquals("true", p.getProperty("versionKey"));
        // None of DB2's children (GLOBAL_PROFILE, DB2 Universal Database, Zed) counts as a version
        // key.
        assertEquals("false", p.getProperty("noVersionKey"));
        // Built as Version.Release.Modification (7, 2, 5) under DB2 Universal Database. Zed's
        // Version=9 must not leak into the result.
        assertEquals("7.2.5", p.getProperty("db2"));
        assertEquals("/", p.getProperty("mostFree"));
        // The command writes only to standard error, yet its line is expected back, so exec's
        // result includes stderr.
        assertEquals("/opt/was\n", p.getProperty("echo"));
    }

    @Test
    void memoryTotalComesFromTheNativeLibrary() throws Exception {
        // Reads /proc/meminfo directly, so this test runs only where that file exists.
        String meminfo = new String(Files.readAllBytes(new File("/proc/meminfo").toPath()));
        // The regex captures the number after MemTotal:. With (?s), it matches even though the
        // file spans many lines.
        long kb = Long.parseLong(meminfo.replaceFirst("(?s).*MemTotal: *(\\d+) kB.*", "$1"));
        Properties p = Depfile.product("#function mem " + TOOLS + "MiscTool::getWinMemoryTotal(0)\nM.total = mem()\n", "M");
        // The tool reports bytes, so kB is scaled by 1024; 16384 kB is expected as 16777216.
        assertEquals(String.valueOf(kb * 1024), p.getProperty("total"));
    }

    @Test
    void fileSystemOfAPathIsTheMountPointThatDfGives() throws Exception {
        Properties p = Depfile.product("#function fsOf " + TOOLS + "Freespace::getFilesystem(1)\nF.root = fsOf(\"/\")\n", "F");
        assertEquals("/", p.getProperty("root"));
        // Freespace.getDebug is static, so this text must come from the getFilesystem call made by
        // the rule above.
        assertTrue(Freespace.getDebug().contains("/ is on the / filesystem"));
    }

    @Test
    void pathsOnOneFileSystemRequireTheirSum() {
        // The toolkit is set statically and must be in place before any Freespace is constructed.
        Freespace.setToolkit(new ITJToolkitInterface());
        new File(dir, "a").mkdir();
        new File(dir, "b").mkdir();
        // The free space of the temporary folder sets the size of both requests below.
        long free = new Freespace(dir.getPath()).getFreeSpace();
        Freespace a = new Freespace(dir + "/a", free * 6 / 10);
        // The trailing slash still resolves to the same file system as a.
        Freespace b = new Freespace(dir + "/b/", free * 6 / 10);
        // Each request for 60% of the free space fits when checked alone.
        assertTrue(a.isSufficient() && b.isSufficient());
        // Both paths share one file system, so checkAll adds their requests: 120% does not fit,
        // and both paths come back.
        Freespace[] insufficient = Freespace.checkAll(new Freespace[] { a, b });
        assertEquals(2, insufficient.length);
        // The reported requirement is the sum: with 1000 free, 600 + 600 = 1200.
        assertEquals(free * 6 / 10 * 2, insufficient[0].getRequiredSpace());
    }
}
