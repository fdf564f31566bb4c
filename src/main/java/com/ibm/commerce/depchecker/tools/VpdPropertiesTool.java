/*
 * Looks up records in a pipe-delimited text file whose lines begin with a product id followed by
 * "|". isInstalled reports whether any such line exists, and getField returns one numbered field
 * from a matching line. Each method opens, scans and closes the file itself, so calls share no
 * state and need no order. Any read or parse failure, including a missing file, is rethrown as a
 * RuntimeException naming the file.
 */
package com.ibm.commerce.depchecker.tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

/*
 * Class representation for VPD Properties file Utilities
 */

public class VpdPropertiesTool {
    private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    private final static String FIELD_DELIM = "|";

    public static boolean isInstalled(String fileName, String productId) {
        BufferedReader iSMPReader;
        boolean found = false;
        String line;
        String compareString;

        try {
            iSMPReader = new BufferedReader(new FileReader(fileName));
            if (iSMPReader == null) {
                return false;
            } else {
                line = null;
                // Appending the delimiter makes the id match exact: productId "AB" matches a line
                // "AB|..." but not "ABC|...".
                compareString = productId + FIELD_DELIM;

                // Read through a while testing each ISMP structure
                // until end of file is detected or until a match is found.
                while (!found && iSMPReader.ready() && (line = iSMPReader.readLine()) != null) {
                    if (line.startsWith(compareString)) {
                        found = true;
                        break;
                    }
                }
                iSMPReader.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("Error reading ISMP properties file " + fileName + ": " + e.getMessage());
        }
        return found;
    }

    public static String getField(String fileName, String productId, String fieldIndex) {
        BufferedReader iSMPReader;
        String line;
        String compareString;
        String value = "";

        try {
            iSMPReader = new BufferedReader(new FileReader(fileName));
            line = null;
            compareString = productId + FIELD_DELIM;

            // Field 0 is the product id itself. A non-numeric fieldIndex throws
            // NumberFormatException, which the catch below rethrows as a RuntimeException.
            int index = Integer.parseInt(fieldIndex);

            // Read through the file testing each ISMP structure
            // until end of file is detected.
            while ((iSMPReader != null) && iSMPReader.ready() && ((line = iSMPReader.readLine()) != null)) {
                // index is decremented across every matching line and never reset, so once a field
                // is taken (index becomes -1) later matching lines leave value unchanged. If
                // nothing is taken, the empty string is returned.
                if (line.startsWith(compareString)) {
                    // StringTokenizer skips empty tokens, so for the line "id||x" field 1 is x,
                    // not an empty field.
                    StringTokenizer st = new StringTokenizer(line, FIELD_DELIM);
                    while ((st != null) && (st.hasMoreTokens())) {
                        if (index-- == 0) {
                            value = st.nextToken();
                            break;
                        } else {
                            st.nextToken();
                        }
                    }
                }
            }
            iSMPReader.close();
        } catch (Exception e) {
            throw new RuntimeException("Error reading ISMP properties file " + fileName + ": " + e.getMessage());
        }
        return value;
    }
}
