/*
 * Runs MetaChecker on a depfile with System.out captured, then checks both the printed report and
 * the numbered trace file that the run writes. run picks the first trace name not yet taken before
 * the run, expects MetaChecker to write there, and deletes that file afterwards.
 */
package com.ibm.commerce.depchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class MetaCheckerTest {
    /** Runs a depfile as MetaChecker does and checks the trace file that it writes. */
    private static String run(InputStream depfile) throws Exception {
        // Finds the lowest n that has no metacheck_n.trace, e.g. with 0 and 1 taken it gives 2;
        // the assertion below expects the run to use that name.
        int n = 0;
        while (new File("metacheck_" + n + ".trace").exists()) {
            n++;
        }
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The finally block restores the real stream even when checkSystem throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            new MetaChecker().checkSystem(depfile);
        } finally {
            System.setOut(out);
        }
        File trace = new File("metacheck_" + n + ".trace");
        assertTrue(new String(Files.readAllBytes(trace.toPath())).contains("Parsing input file for depcheck grammar"));
        trace.delete();
        return buffer.toString();
    }

    @Test
    void printsEachProductsPropertiesSorted() throws Exception {
        // Alpha.x refers to Zed.b, and Zed appears first in the file, yet the expected output
        // lists products and their properties in sorted order, each block ending in a blank line.
        String depfile = "Zed.b = \"2\"\nZed.a = \"1\"\nAlpha.x = \"\\{Zed.b}\"\n";
        assertEquals("DepCheck running\n*** Alpha\nx = 2\n\n*** Zed\na = 1\nb = 2\n\n",
                     run(new ByteArrayInputStream(depfile.getBytes())));
    }

    @Test
    void runsTheBuiltInDepfile() throws Exception {
        // pdinstall.ini is read from the class path; its values depend on the host, so only their
        // form is checked.
        String out = run(ClassLoader.getSystemResource("pdinstall.ini").openStream());
        assertTrue(out.contains("*** System\n"), out);
        assertTrue(out.contains("hostName = " + InetAddress.getLocalHost().getHostName() + "\n"), out);
        assertTrue(out.matches("(?s).*\nfileSystem = /.*\nfreespace = \\d+\n.*"), out);
        assertTrue(out.contains("*** Java\nversion = " + System.getProperty("java.version") + "\n"), out);
    }
}
