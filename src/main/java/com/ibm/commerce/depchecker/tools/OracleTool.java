package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.StringUtils;
import com.ibm.commerce.depchecker.common.VersionTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Oracle Tool
 * 
 * Tool for querying Oracle.
 */
public class OracleTool {

    /**
     * Reserved for copyright statement.
     */
    private static final String COPYRIGHT =
     " Licensed Materials - Property of IBM (c) Copyright IBM Corporation 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** The oratab file we will parse to get the location information. */
    private static File oratab = null;

    /** <tt>true</tt> if we have already searched for oratab. */
    private static boolean oratabSearched = false;

    /** The location string to be cached. */
    private static String location = null;

    /** <tt>true</tt> if we have already searched for the location. */
    private static boolean locationSearched = false;

    /** The version string to be cached. */
    private static String version = null;

    /** <tt>true</tt> if we have already searched for the version. */
    private static boolean versionSearched = false;

    // ---------------------------------------------------------------------------
    // Public
    // ---------------------------------------------------------------------------

    /**
     * Check if Oracle is installed
     * 
     * @return <tt>true</tt> if Oracle is installed.
     */
    public boolean isInstalled() {
        return (getOratab() != null);
    }

    /**
     * Get the location of Oracle.
     * 
     * @return The location of the Oracle installation.
     * @throws RuntimeException Can't find or read the oratab data file.
     */
    public String getLocation() {
        try {
            if (!locationSearched) {
                // Make sure we have oratab to begin with; if we don't, then assume
                // Oracle isn't installed and we can't get a location.
                if (getOratab() != null) {
                    // If the file found is an oratab file, parse the location from it.
                    // Otherwise, if we're using oraInst.loc, then we need to
                    // get to the rgs registry file and get the location from there.
                    if (oratab.getName().endsWith("oratab")) {
                        location = getLocationOratab();
                    } else {
                        // Any name other than oratab, such as oraInst.loc, goes through the
                        // inventory and unix.rgs lookup.
                        location = getLocationOrainstLoc();
                    }
                }
                // Set only after a successful parse, so an exception lets the next call retry.
                // With no oratab, null is cached.
                locationSearched = true;
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException("Can't find " + oratab + ": " + e.getMessage());
        } catch (IOException e) {
            throw new RuntimeException("Can't read " + oratab + ": " + e.getMessage());
        } catch (Exception e) {
            throw new RuntimeException("Unexpected exception reading " + oratab + ": " + e.getMessage()
                    + " " + MiscTool.getStackTrace(e));
        }
        return (location);
    }

    /**
     * Get the version of Oracle.
     * @param path The path to search from.
     * @param file The file to search for; if it starts with "*", the version is taken
     *        from the digits in the name of the file found.
     * @return The version of Oracle.
     * @throws RuntimeException Can't find or read the file.
     */
    public String getVersion(String path, String file) {
        // The caches are static, so they are shared by all instances. Once set, later calls return
        // the cached version even if path or file differ.
        if (!versionSearched) {
            try {
                File parentDirectory = new File(path);
                File locatedFile = FSUtils.searchFile(parentDirectory, file);

                // If we found the file, parse the version of Oracle from it
                if (locatedFile != null) {
                    // If the filename doesn't start with "*", then we read the version
                    // from the file contents. Otherwise, we are looking for a
                    // numbered file.
                    if (!file.startsWith("*")) {
                        BufferedReader in = new BufferedReader(new FileReader(locatedFile));
                        String str;
                        while (in != null && in.ready() && version == null) {
                            str = in.readLine();
                            if (str != null) {
                                // Get the version of "rdbms", "svrmgr", or "sql*plus"
                                if (str.indexOf("rdbms") >= 0 || str.indexOf("svrmgr") >= 0
                                        || str.indexOf("sql*plus") >= 0) {
                                    StringTokenizer st = new StringTokenizer(str);
                                    if (st.hasMoreTokens()) {
                                        st.nextToken(); // Name
                                    }
                                    if (st.hasMoreTokens()) {
                                        // The second whitespace token is taken, e.g. "rdbms
                                        // 9.2.0.1.0" gives "9.2.0.1.0". A keyword line with only
                                        // one token leaves version null and scanning goes on.
                                        version = st.nextToken();
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                        in.close();
                    } else {
                        file = locatedFile.getName();
                        // Take out any file path characters
                        int slash = file.lastIndexOf(File.separatorChar);
                        if (slash >= 0) {
                            file = file.substring(slash + 1);
                        } else {
                            slash = file.lastIndexOf('/');
                            if (slash >= 0) {
                                file = file.substring(slash + 1);
                            }
                        }

                        // We have a file whose name holds version numbers such as
                        // "961.004.002". So strip out the extensions and the rest.
                        if (!StringUtils.isEmptyString(file)) {
                            version = StringUtils.getDigits(file);
                            version = VersionTool.parseVersion(version, false);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                throw new RuntimeException("Can't find " + file + ": " + e.getMessage());
            } catch (IOException e) {
                throw new RuntimeException("Can't read " + file + ": " + e.getMessage());
            } catch (Exception e) {
                throw new RuntimeException("Unexpected exception reading " + file + ": " + e.getMessage()
                        + " " + MiscTool.getStackTrace(e));
            }
            // Set only when no exception occurred, so a failed search is retried on the next call.
            // A search that finds nothing caches null.
            versionSearched = true;
        }
        return (version);
    }

    // ---------------------------------------------------------------------------
    // Private
    // ---------------------------------------------------------------------------

    /**
     * Get the oratab text file we will parse for the location information.
     * 
     * @return /etc/oratab file where the location of Oracle is likely located, or
     *         null if it can't be found.
     */
    private File getOratab() {
        if (!oratabSearched) {
            // The possible sources, checked in this order. We favor the oratab
            // because it yields the location directly; with oraInst.loc we
            // parse for the location by going into the rgs directory.
            // /etc/oratab
            // /etc/oraInst.loc
            // oratab under /var/opt
            // oraInst.loc under /var/opt

            File searchFor = new File("/etc/oratab");
            // Checked in order: /etc/oratab, then /etc/oraInst.loc, then a search under /var/opt
            // for each. The name of the file found decides which parser getLocation uses.
            if (searchFor == null || !searchFor.exists()) {
                searchFor = new File("/etc/oraInst.loc");
            }
            if (searchFor == null || !searchFor.exists()) {
                File parentDir = new File("/var/opt");
                searchFor = FSUtils.searchFile(parentDir, "oratab");
            }
            if (searchFor == null || !searchFor.exists()) {
                File parentDir = new File("/var/opt");
                searchFor = FSUtils.searchFile(parentDir, "oraInst.loc");
            }
            // A null result is cached too, so a missing installation is not searched for again.
            oratab = searchFor;
            oratabSearched = true;
        }
        return (oratab);
    }

    /**
     * Go to /etc/oratab and parse the location of Oracle, which is the second field
     * in the colon-delimited fields:
     * 
     * <pre>
     *   SID:/some/directory:[ON | OFF]
     * </pre>
     * 
     * @return The location.
     */
    private String getLocationOratab() throws FileNotFoundException, IOException {
        String location = null;
        BufferedReader in = new BufferedReader(new FileReader(oratab));
        String str;
        while (in != null && in.ready() && location == null) {
            str = in.readLine();
            // Get the second field of a non-comment line
            if (str != null && str.indexOf("#") < 0 && str.indexOf(":") >= 0) {
                StringTokenizer st = new StringTokenizer(str, ":");
                if (st.countTokens() > 1) {
                    st.nextToken(); // Skip
                    location = st.nextToken();
                }
            }
        }
        in.close();
        return (location);
    }

    /**
     * If we're trying to find the location to parse for version, then we need
     * to parse the location from oraInst.loc, which gives us the oraInventory
     * location, and we can then dig down to get the location of Oracle.
     * 
     * @return The location.
     */
    private String getLocationOrainstLoc() throws FileNotFoundException, IOException {
        String location = null;
        String oraInventory = null;
        BufferedReader in = new BufferedReader(new FileReader(oratab));
        String str;
        while (in != null && in.ready() && oraInventory == null) {
            str = in.readLine();
            if (str == null) {
                break;
            }
            if (str.indexOf("inventory_loc") >= 0) {
                int eq = str.indexOf("=");
                if (eq >= 0) {
                    str = str.substring(eq + 1).trim();
                    StringTokenizer st = new StringTokenizer(str, File.separator);
                    // Any inventory_loc line with "=" ends the scan, even if it gives an empty
                    // path.
                    oraInventory = "";
                    while (st.hasMoreTokens()) {
                        str = st.nextToken();
                        // Keeps the parent of the oraInventory segment. For example,
                        // "inventory_loc=/u01/app/oraInventory" gives "/u01/app". Without that
                        // segment, the whole path is kept.
                        if (str.equals("oraInventory")) {
                            break;
                        } else {
                            oraInventory += File.separator + str;
                        }
                    }
                }
            }
        }
        in.close();
        if (oraInventory != null) {
            File parentDir = new File(oraInventory);
            File rgsFile = FSUtils.searchFile(parentDir, "unix.rgs");
            if (rgsFile != null) {
                // Go up the path and get the location of Oracle, which
                // we know is:
                // <location>/install/unix.rgs
                StringTokenizer st = new StringTokenizer(rgsFile.getAbsolutePath(), File.separator);
                int n = st.countTokens();
                // Drops the last two components. For example, "/u01/app/oracle/install/unix.rgs"
                // has 5 tokens; 3 are kept, giving "/u01/app/oracle". A path with fewer than three
                // components gives "".
                n -= 2; // Up 2 folders
                location = "";
                while (n-- > 0 && st.hasMoreTokens()) {
                    str = st.nextToken();
                    location += File.separator + str;
                }
            }
        }
        return (location);
    }

}
