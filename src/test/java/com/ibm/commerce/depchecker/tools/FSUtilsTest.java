/*
 * Tests FSUtils through a depfile, working on files written to a JUnit temporary directory.
 * Besides each function's results, it uses /proc/self/fd to check that reading a file leaves no
 * descriptor open on it.
 */
package com.ibm.commerce.depchecker.tools;

import static com.ibm.commerce.depchecker.Depfile.TOOLS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.ibm.commerce.depchecker.Depfile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FSUtilsTest {
    @TempDir
    File dir;

    @Test
    void depfilesReachTheFileSystem() throws Exception {
        // The nested conf and lib/ext paths mean that find must descend into subdirectories to
        // reach both files.
        File properties = Depfile.write(dir, "conf/app.properties", "a=1\nb=2\n");
        File jar = Depfile.write(dir, "lib/ext/tool.jar", "");
        String fs = TOOLS + "FSUtils::";
        Properties p = Depfile.product(
            "#function exists " + fs + "fileExists(1)\n" +
            "#function read " + fs + "readFile(1)\n" +
            "#function find " + fs + "find(2)\n" +
            "#function dirname " + fs + "dirname(1)\n" +
            "#function correct " + fs + "formCorrectFile(1)\n" +
            "#function doubled " + fs + "doubleSlash(1)\n" +
            "#function validDir " + fs + "isValidDirectoryName(1)\n" +
            "F.exists = exists(\"" + properties + "\")\n" +
            "F.missing = exists(\"" + dir + "/nope\")\n" +
            "F.text = read(\"" + properties + "\")\n" +
            "F.unreadable = read(\"" + dir + "/nope\")\n" +
            "F.proc = read(\"/proc/version\")\n" +
            "F.found = find(\"" + dir + "\", \"app.properties\")\n" +
            "F.suffix = find(\"" + dir + "\", \"*.jar\")\n" +
            "F.notFound = find(\"" + dir + "\", \"tool\")\n" +
            "F.dir = dirname(\"" + properties + "\")\n" +
            "F.top = dirname(\"\\tmp/db2.info\")\n" +
            "F.correct = correct(\"/a//b\\c///d\")\n" +
            "F.doubled = doubled(\"C:\\Program Files\\IBM\")\n" +
            "F.valid = validDir(\"/opt/IBM/WebSphere-5.1_a\")\n" +
            "F.invalid = validDir(\"/opt/IBM WebSphere\")\n", "F");
        assertEquals("true", p.getProperty("exists"));
        assertEquals("false", p.getProperty("missing"));
        assertEquals("a=1\nb=2\n", p.getProperty("text"));
        // A file that cannot be read gives an empty string instead of a recorded failure.
        assertEquals("", p.getProperty("unreadable"));
        // Files under /proc report a length of 0, so the expected full text shows that reading
        // does not stop at the reported length.
        assertEquals(new String(Files.readAllBytes(Paths.get("/proc/version"))), p.getProperty("proc"));
        // Lists this process's open descriptors; none may resolve to the properties file after
        // readFile has run.
        File[] open = new File("/proc/self/fd").listFiles();
        for (int i = 0; i < open.length; i++) {
            assertNotEquals(properties.getCanonicalPath(), open[i].getCanonicalPath(), "left open");
        }
        assertEquals(properties.getPath(), p.getProperty("found"));
        // *.jar matches by suffix and is found two levels down, under lib/ext.
        assertEquals(jar.getPath(), p.getProperty("suffix"));
        // tool without a wildcard must match a whole name, so tool.jar does not count.
        assertEquals("", p.getProperty("notFound"));
        assertEquals(dir + "/conf", p.getProperty("dir"));
        // A backslash in the path is treated as a separator, which gives /tmp.
        assertEquals("/tmp", p.getProperty("top"));
        // Runs of slashes and backslashes collapse to a single /.
        assertEquals("/a/b/c/d", p.getProperty("correct"));
        // Each backslash is doubled, so the Java literal shows four per separator.
        assertEquals("C:\\\\Program Files\\\\IBM", p.getProperty("doubled"));
        assertEquals("true", p.getProperty("valid"));
        // A space makes the directory name invalid, while letters, digits, dots, dashes and
        // underscores pass.
        assertEquals("false", p.getProperty("invalid"));
    }
}
