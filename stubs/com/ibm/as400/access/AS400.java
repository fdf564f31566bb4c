/*
 * Stand-in for the iSeries Toolbox: the connection to an iSeries, played by
 * this machine.  The stand-in iSeries keeps its state in the folder named by
 * the system property stub.as400: products.txt (licensed programs), jobs.txt
 * (active jobs) and registry.xml (the product registry).
 */
package com.ibm.as400.access;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * getStateFile and getStateRecords exist only in this stub, not in the Toolbox AS400 class.
 */
public class AS400 {
    /** A file of the stand-in iSeries' state. */
    public File getStateFile(String name) {
        return new File(System.getProperty("stub.as400", "."), name);
    }

    /**
     * The lines of a state file, each split into its whitespace-separated
     * fields; a missing file is an empty list.
     */
    public Vector getStateRecords(String name) throws IOException {
        Vector records = new Vector();
        File file = getStateFile(name);
        if (!file.exists()) {
            return records;
        }
        BufferedReader in = new BufferedReader(new FileReader(file));
        String line;
        while ((line = in.readLine()) != null) {
            StringTokenizer st = new StringTokenizer(line);
            String[] fields = new String[st.countTokens()];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = st.nextToken();
            }
            if (fields.length > 0) {
                records.addElement(fields);
            }
        }
        in.close();
        return records;
    }
}
