/*
 * Tests the version and string helpers in common both directly and as #function targets in a
 * depfile, along with WordTokenizer. In the depfile test, H.version is clipped first and then fed
 * to compare and isVersion through \{H.version} substitution. This shows that helper results can
 * feed other rules.
 */
package com.ibm.commerce.depchecker.common;

import static com.ibm.commerce.depchecker.Depfile.TOOLS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.commerce.depchecker.Depfile;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class HelpersTest {
    @Test
    void depfilesCallTheHelpers() throws Exception {
        String common = "com.ibm.commerce.depchecker.common.";
        // The number in parentheses is the argument count that each #function declares; compare
        // takes three: a version, an operator and another version.
        Properties p = Depfile.product(
            "#function compare " + common + "VersionTool::compare(3)\n" +
            "#function isVersion " + common + "VersionTool::isVersion(1)\n" +
            "#function parseVersion " + common + "VersionTool::parseVersion(1)\n" +
            "#function clipVersion " + common + "StringUtils::clipVersion(1)\n" +
            "#function clipBetween " + common + "StringUtils::clipBetween(3)\n" +
            "#function replaceAll " + common + "StringUtils::replaceAll(3)\n" +
            "#function payServer " + TOOLS + "MiscTool::clipPayServerVersion(1)\n" +
            "H.version = clipVersion(\"WebSphere 5.1.0 build 3\")\n" +
            "H.newer = compare(\"\\{H.version}\", \">\", \"5.0.2.1\")\n" +
            "H.isVersion = isVersion(\"\\{H.version}\")\n" +
            "H.parsed = parseVersion(\"1202\")\n" +
            "H.between = clipBetween(\"Version 5.0 cumulative\", \"Version \", \" \")\n" +
            "H.replaced = replaceAll(\"5-1-0\", \"-\", \".\")\n" +
            "H.payServer = payServer(\"Version 3.1.2+ for AIX\")\n", "H");
        assertEquals("5.1.0", p.getProperty("version"));
        assertEquals("true", p.getProperty("newer"));
        assertEquals("true", p.getProperty("isVersion"));
        // The one-argument form is expected to give 12.0.2 for 1202, whereas the direct call with
        // true below gives 1.2.0.2.
        assertEquals("12.0.2", p.getProperty("parsed"));
        assertEquals("5.0", p.getProperty("between"));
        assertEquals("5.1.0", p.getProperty("replaced"));
        assertEquals("3.1.2", p.getProperty("payServer"));
    }

    @Test
    void versionsCompareByNumericParts() {
        // Parts compare as numbers, not text: 2 < 10, and 10 > 9 decides before the shorter side
        // runs out of parts.
        assertTrue(VersionTool.compare("1.2", "<", "1.10"));
        assertTrue(VersionTool.compare("1.10", ">", "1.9.9.9"));
        assertTrue(VersionTool.compare("5.1", "=", "5.1.0.0"));
        assertFalse(VersionTool.compare("5.1", "!=", "5.1.0"));
        assertTrue(VersionTool.compare("5.1", "<>", "5.1.0.1"));
        assertTrue(VersionTool.compare("5.1", "<=", "5.1.0.1"));
        assertFalse(VersionTool.compare("5.1.0.1", "<=", "5.1"));
        assertTrue(VersionTool.compare("5.1.0.1", ">=", "5.1"));
        // An unknown operator throws instead of returning false.
        assertThrows(RuntimeException.class, () -> VersionTool.compare("1", "~", "2"));

        assertTrue(VersionTool.isVersion("7"));
        assertTrue(VersionTool.isVersion("1.2.3.4"));
        // Up to four parts are accepted, every part must be all digits, and an empty string is not
        // a version.
        assertFalse(VersionTool.isVersion("1.2.3.4.5"));
        assertFalse(VersionTool.isVersion("1.2a"));
        assertFalse(VersionTool.isVersion(""));

        assertEquals("1.2.0.2", VersionTool.parseVersion("1202", true));
        assertEquals("8.1.23.4", VersionTool.parseVersion("81234"));
        // Empty input gives 0.
        assertEquals("0", VersionTool.parseVersion(""));
    }

    @Test
    void stringUtilsClipGrepAndReplace() {
        // The clip stops before the doubled dot, and text with no digits gives 0.
        assertEquals("5", StringUtils.clipVersion("v5..1"));
        assertEquals("0", StringUtils.clipVersion("none"));
        // When the start marker Release is absent, the text up to the first space comes back; with
        // the start marker x, the result keeps the space that follows it.
        assertEquals("Version", StringUtils.clipBetween("Version 5", "Release ", " "));
        assertEquals(" 5.0", StringUtils.clipBetween("x 5.0", "x", " "));

        String text = "alpha one\nbeta two\ngamma$ three|x\n";
        // grep returns whole matching lines with their newlines; ^ and $ anchor at each line, |
        // joins alternatives, and a backslash makes $ and | literal.
        assertEquals("beta two\n", StringUtils.grep(text, "^beta"));
        assertEquals("", StringUtils.grep(text, "^two"));
        assertEquals("alpha one\n", StringUtils.grep(text, "one$"));
        assertEquals("alpha one\ngamma$ three|x\n", StringUtils.grep(text, "one$|^gamma"));
        assertEquals("gamma$ three|x\n", StringUtils.grep(text, "a\\$ three\\|"));

        // Replacement scans left to right without rescanning its output: aaa holds one aa match,
        // and the lone a that remains is kept, giving ba.
        assertEquals("ba", StringUtils.replaceAll("aaa", "aa", "b"));
        assertEquals("a.b.c", StringUtils.replaceAll("a--b--c", "--", "."));
    }

    @Test
    void wordTokenizerAppliesLongerDelimitersFirst() {
        // With <, <= and AND as delimiters, <= must be split out whole rather than as < followed
        // by =b; true returns the delimiters as tokens, which gives seven tokens.
        WordTokenizer st = new WordTokenizer("a<=b AND c<d", new String[] { "<", " AND ", "<=" }, true);
        String[] expected = { "a", "<=", "b", " AND ", "c", "<", "d" };
        assertEquals(expected.length, st.getTokenCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], st.nextToken());
        }
        assertFalse(st.hasMoreTokens());

        // With false, delimiters are dropped, and adjacent delimiters yield no empty tokens, so "a
        // , b" gives two words.
        WordTokenizer words = new WordTokenizer("a , b", new String[] { " ", "," }, false);
        assertEquals(2, words.getTokenCount());
        assertEquals("a", words.nextToken());
        assertEquals("b", words.nextToken());
    }
}
