package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.ChildProcess;
import com.ibm.commerce.depchecker.common.StringUtils;
import com.ibm.commerce.depchecker.common.VersionTool;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Utility to manage package operations on Solaris platform.
 * 
 */
public class PkgTool {
    private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    private static final String LINESEP = System.getProperty("line.separator");
    /**
     * The parsing below looks for the English labels "VERSION:", "Pathname:" and "BASEDIR:", so
     * the child commands are run under an English locale.
     */
    private static final String[] ENVIRONMENT = {
        "LANG=en_US",
        "LC_ALL=en_US"
    };

    /**
     * Determines whether the package specified by pkgName is installed on the machine in question.
     * @param pkgName
     * @return boolean True if the package is installed
     */
    public static boolean pkgInstalled(String pkgName) {
        String command;
        ChildProcess pi;
        int rc;
        boolean result = false;
        // An empty or null name reports not installed without running pkginfo.
        if (StringUtils.isEmptyString(pkgName)) {
            return false;
        }
        try {
            command = "/usr/bin/pkginfo " + pkgName;
            pi = new ChildProcess(command);
            pi.setEnvironment(ENVIRONMENT);
            // Exit code 0 is the only sign of an installed package; any exception, including
            // failure to start the command, also reports not installed.
            rc = pi.run();
            if (rc == 0) {
                result = true;
            }
        } catch (Exception e) {
            // no op/return false
        }
        return result;
    }

    /*
     * Given a set of 1 or more packages separated by semicolons, returns the
     * first one that is actually installed. If none are installed, returns
     * an empty string. Useful when a feature may have one of several possible
     * prerequisite packages installed. Feature checkers can use this method to
     * find out, and from there can figure out which package actually fulfilled
     * the prerequisite condition.
     */
    public static String getFirstPkg(String pkgsToCheck) {
        // Order matters: the first installed name wins, and empty tokens between semicolons are
        // skipped. A null argument makes StringTokenizer throw.
        StringTokenizer st = new StringTokenizer(pkgsToCheck, ";");
        String curPkg;
        while (st.hasMoreTokens()) {
            curPkg = st.nextToken();
            if (pkgInstalled(curPkg)) {
                return curPkg;
            }
        }
        return "";
    }

    /**
     * Determines the version of the package specified by pkgName.
     * @param pkgName
     * @return String
     * @throws IOException 
     * @throws InterruptedException 
     */
    public static String pkgVersion(String pkgName) throws IOException, InterruptedException {
        ChildProcess pi;
        int rc;
        String command;
        String output;
        String version = null;
        command = "/usr/bin/pkginfo -l " + pkgName;
        pi = new ChildProcess(command);
        pi.setEnvironment(ENVIRONMENT);
        rc = pi.run();
        if (rc != 0) {
            throw new RuntimeException(pkgName + " is apparently not installed on this system.");
        }
        output = pi.getStdOut();
        // Takes the rest of the first "VERSION:" line, trimmed; for example "   VERSION:  5.8.0"
        // gives "5.8.0".
        int i = output.indexOf("VERSION:");
        if (i >= 0) {
            int j = output.indexOf(":", i);
            int k = output.indexOf(LINESEP, i);
            version = output.substring(j + 1, k).trim();
        }
        if (version == null) {
            throw new RuntimeException("unable to parse version from pkginfo output: " + output);
        } else if (!VersionTool.isVersion(version)) {
            String clippedVersion = StringUtils.clipVersion(version);
            if (clippedVersion.equals("0") || !VersionTool.isVersion(clippedVersion)) {
                throw new RuntimeException("parsed " + version + " which isn't a version number from " + output);
            } else {
                version = clippedVersion;
            }
        }
        return version;
    }

    /**
     * With a key file, returns the part of the first pkgchk "Pathname:" that comes before the key
     * file. For example, "/opt/app/bin/tool" with "bin/tool" gives "/opt/app/". With no key file,
     * returns the pkginfo BASEDIR value instead.
     */
    public static String pkgLocation(String pkgName, String keyFileparam) throws IOException, InterruptedException {
        boolean baseDirForSrd = false;
        ChildProcess pi;
        int rc;
        String command = "/usr/sbin/pkgchk -l " + pkgName;
        String output = "";
        if ((keyFileparam == null) || (keyFileparam.trim().length() == 0)) {
            baseDirForSrd = true;
            command = "/usr/bin/pkginfo -l " + pkgName;
        }
        pi = new ChildProcess(command);
        pi.setEnvironment(ENVIRONMENT);
        rc = pi.run();
        if (rc != 0) {
            throw new RuntimeException(pkgName + " is apparently not installed on this system: " + command + " returned " + rc);
        }
        output = pi.getStdOut();
        String lookFor = "Pathname:";
        if (baseDirForSrd) {
            lookFor = "BASEDIR:";
        }
        if (output.indexOf(lookFor) < 0) {
            throw new RuntimeException("Could not find any files associated with package " + pkgName + " using " + command);
        }
        int i = 0;
        int j = 0;
        int k = 0;
        // Setting i to the colon after each label starts the next search past the current entry,
        // so every entry is read once.
        while ((j = output.indexOf(lookFor, i)) >= 0) {
            k = output.indexOf(":", j);
            String where = output.substring(k + 1, output.indexOf(LINESEP, k)).trim();
            if (baseDirForSrd) {
                return where;
            } else if (where.indexOf(keyFileparam) >= 0) {
                return where.substring(0, where.indexOf(keyFileparam));
            } else {
                i = k;
            }
        }
        String msg = "Could not find keyfile " + keyFileparam;
        if (baseDirForSrd) {
            msg = "Could not find BASEDIR";
        }
        throw new RuntimeException(msg + " associated with package " + pkgName + " using " + command);
    }

    /**
     * Only the part before "-" is searched for, so the revision passed in does not matter. Returns
     * "" when that patch is not listed at all. Otherwise returns the highest listed revision, for
     * example "108528-20" when both 108528-17 and 108528-20 are present.
     */
    public String pkgPatchVersion(String patchNoRev) {
        String highestFoundPatch = "";
        String patchNo = StringUtils.clipBefore(patchNoRev, "-");
        ChildProcess childProc;
        try {
            childProc = new ChildProcess("/usr/bin/showrev -p");
            childProc.setEnvironment(ENVIRONMENT);
            int rc = childProc.run();
            if (rc != 0) {
                throw new RuntimeException("command returned false");
            }
        } catch (Exception ex) {
            throw new RuntimeException("Exception running 'showrev -p': " + ex.getMessage());
        }
        String output = childProc.getStdOut();
        String lookFor = "Patch: " + patchNo;
        // The grep also matches longer patch numbers starting with the same digits.
        // pkgPatchCompare drops those because their bases differ.
        String matches = StringUtils.simpleGrep(output, lookFor);
        if (StringUtils.isEmptyString(matches)) {
            return highestFoundPatch;
        }
        highestFoundPatch = patchNo + "-0";
        StringTokenizer st = new StringTokenizer(matches, LINESEP);
        String matchingLine;
        while (st.hasMoreTokens()) {
            matchingLine = st.nextToken();
            // Matching line looks like:
            // Patch: 108528-17 Obsoletes: Requires: Incompatibles: Packages:
            // SUNWcsr
            String candidatePatch = StringUtils.clipBetween(matchingLine, ":", "Obsol");
            candidatePatch = candidatePatch.trim();
            // The "-0" start value makes the first listed revision of this base always win the
            // first comparison.
            if (pkgPatchCompare(candidatePatch, ">=", highestFoundPatch)) {
                highestFoundPatch = candidatePatch;
            }
        }
        return highestFoundPatch;
    }

    /*
     * Compares the revisions of two patch numbers of the form base-revision.
     * Patches with different bases never match.
     */
    public boolean pkgPatchCompare(String patch1, String operation, String patch2) {
        // Patches with different bases give false for every operation, including "!=".
        if (!(StringUtils.clipBefore(patch1, "-").equals(StringUtils.clipBefore(patch2, "-")))) {
            return false;
        }
        String patchRev1 = StringUtils.clipAfter(patch1, "-");
        String patchRev2 = StringUtils.clipAfter(patch2, "-");
        boolean result = VersionTool.compare(patchRev1, operation, patchRev2);
        return result;
    }

    /**
     * Returns "0" when grep exits non-zero or the matching line has no "=". For example, "set
     * semsys:seminfo_semmni = 100" gives "100". The pattern matches as a prefix, so longer names
     * beginning with param also match.
     */
    public String pkgGetSysParam(String param) {
        ChildProcess childProc;
        String output = null;
        StringTokenizer st;
        String value;
        try {
            // Looks in /etc/system for a line that starts with "set paramname", followed by an equals sign, followed by a value.
            // Grep for that and cut out the value.
            String command = "/usr/bin/grep '^set " + param + "' /etc/system";
            childProc = new ChildProcess(command);
            childProc.setEnvironment(ENVIRONMENT);
            // Run through /bin/sh so the single quotes group the pattern as one argument.
            childProc.setShell("/bin/sh");
            int rc = childProc.run();
            if (rc != 0) {
                return "0";
            }
        } catch (Exception ex) {
            throw new RuntimeException("Exception running '/usr/bin/grep': " + ex.getMessage());
        }
        output = childProc.getStdOut();
        st = new StringTokenizer(output, "=");
        try {
            st.nextToken(); // skip thru the "set paramname" part and on to just the value
            value = st.nextToken().trim(); // and trim off any surrounding whitespace
        } catch (NoSuchElementException ex) {
            // no value was returned
            return "0";
        }
        return value;
    }

}
