/*
 * Tests XMLTool lookups in files and strings, through Depfile rules and through direct calls.
 * Paths are space-separated element names. A ";" ends the element path and names an attribute.
 * Repeated calls on one XMLTool instance must not keep state between lookups.
 */
package com.ibm.commerce.depchecker.tools;

import static com.ibm.commerce.depchecker.Depfile.TOOLS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.commerce.depchecker.Depfile;
import com.ibm.commerce.depchecker.engine.CheckResults;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLToolTest {
    @TempDir
    File dir;

    @Test
    void readsTagsAndAttributesFromFilesAndStrings() throws Exception {
        // The DOCTYPE below names /elsewhere/config.dtd, yet name expects &product; to expand to
        // WebSphere from this config.dtd in the same folder.
        Depfile.write(dir, "config.dtd", "<!ENTITY product \"WebSphere\">\n");
        // client and server both contain home, so the full element path decides which is returned.
        File xml = Depfile.write(dir, "config.xml", "<?xml version=\"1.0\"?>\n"
            + "<!DOCTYPE config SYSTEM \"/elsewhere/config.dtd\">\n<config>\n"
            + "  <client><home>/opt/client</home></client>\n"
            + "  <server port=\"9080\">\n    <name>&product;</name>\n    <home>/opt/was</home>\n  </server>\n</config>\n");
        String xmlTool = TOOLS + "XMLTool::";
        CheckResults r = Depfile.check(
            "#function tag " + xmlTool + "tagValue(2)\n" +
            "#function exists " + xmlTool + "tagExists(2)\n" +
            "#function tagInString " + xmlTool + "tagValueFromString(2)\n" +
            "X.home = tag(\"" + xml + "\", \"config server home\")\n" +
            "X.name = tag(\"" + xml + "\", \"config server name\")\n" +
            "X.port = tag(\"" + xml + "\", \"config server;port\")\n" +
            "X.noAttribute = tag(\"" + xml + "\", \"config server;host\")\n" +
            "X.exists = exists(\"" + xml + "\", \"config server\")\n" +
            "X.absent = exists(\"" + xml + "\", \"config server port\")\n" +
            "X.fromString = tagInString(\"<a><b>x</b><c id='7'>y</c></a>\", \"a c\")\n" +
            "X.missing = tag(\"" + dir + "/nope.xml\", \"config\")\n", Depfile.ITJ);
        Properties p = r.getProductProperties("X");
        assertEquals("/opt/was", p.getProperty("home"));
        assertEquals("WebSphere", p.getProperty("name"));
        assertEquals("9080", p.getProperty("port"));
        // A missing attribute gives an empty string rather than a failure.
        assertEquals("", p.getProperty("noAttribute"));
        assertEquals("true", p.getProperty("exists"));
        // port is an attribute of server, not a child element, so the element path does not exist.
        assertEquals("false", p.getProperty("absent"));
        assertEquals("y", p.getProperty("fromString"));
        // A missing file is recorded as a failure of that rule, starting with "Couldn't find" and
        // the path.
        assertTrue(Depfile.failure(r, "X", "missing").startsWith("Couldn't find " + dir + "/nope.xml"));
    }

    /**
     * Each lookup parses its own string, so the second answer must be "y" and the third a miss,
     * whatever the earlier documents held.
     */
    @Test
    void eachLookupOnOneToolStartsAfresh() {
        XMLTool tool = new XMLTool();
        assertEquals("x", tool.tagValueFromString("<a><b>x</b></a>", "a b"));
        assertEquals("y", tool.tagValueFromString("<a><c>y</c></a>", "a c"));
        assertFalse(tool.tagExistsInString("<a><b>x</b></a>", "a c"));
    }
}
