package com.ibm.commerce.depchecker.tools;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSTextFileOutputStream;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.resource.ChangeableResource;
import com.ibm.as400.resource.RSoftwareResource;
import com.ibm.as400.resource.ResourceException;
import com.ibm.commerce.depchecker.common.StringUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * OS400Tool.java -- Utilities for querying an iSeries (OS/400) system.
 */
public class OS400Tool {

    /** Reserved for copyright statement. */
    private static final String COPYRIGHT =
        " Licensed Materials - Property of IBM (c) Copyright IBM Corporation 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * CCSID to which the registry query input text is converted when written.
     */
    private static final int XMLCCSID = 819;

    /** Hook into iSeries */
    private static AS400 system = null;

    //---------------------------------------------------------------------------
    //  Public
    //---------------------------------------------------------------------------

    /**
     * Check if the licensed product with the given release level is installed.
     * 
     * @param licensedProduct The licensed product; e.g., "5050".
     * @param releaseLevel The release level; e.g., "V5R1M0".
     * @param option The option (optional); if <tt>null</tt> or empty, 0000 will be used.
     * @return <tt>true</tt> if the licensed product is installed; otherwise <tt>false</tt>.
     */
    public static boolean isInstalled(String licensedProduct, String releaseLevel, String option) {
        boolean installed = false;

        // If no licensed product was given, then don't check
        if (StringUtils.isEmptyString(licensedProduct)) {
            return false;
        }

        // If release level is missing or can't be parsed, use *CUR
        if (releaseLevel == null || getVersionFromRelease(releaseLevel).equals("0")) {
            releaseLevel = "*CUR";
        }

        // If no option was given, use default of 0000
        if (StringUtils.isEmptyString(option)) {
            option = "0000";
        }

        try {
            ChangeableResource res =
                new RSoftwareResource(getSystem(), licensedProduct, releaseLevel, option);
            String loadState = ((String) res.getAttributeValue("SYMBOLIC_LOAD_STATE"));
            // Only the exact state "*INSTALLED" counts; any other load state leaves the result
            // false.
            if (loadState.equals("*INSTALLED")) {
                installed = true;
            }
        } catch (ResourceException re) {
            // A product or option that cannot be resolved is reported as not installed rather than
            // as an error.
            installed = false;
        }

        return (installed);
    }

    /**
     * Get certain information about the given product from product registry in XML format.
     * 
     * @param product The product name; if <tt>null</tt>, "" will be used.
     * @param component The component name; if <tt>null</tt>, "" will be used.
     * @param version The component version; if <tt>null</tt>, "" will be used.
     * @param vendor The component vendor; if <tt>null</tt>, "IBM" will be used.
     * @return The XML string.
     */
    public static String getXMLRegistry(String product, String component, String version, String vendor) {
        if (product == null) {
            product = "";
        }
        if (component == null) {
            component = "";
        }
        if (version == null) {
            version = "";
        }
        if (vendor == null) {
            vendor = "IBM";
        }

        //---------------------------------------------------------------------------
        // Create the input XML file
        //---------------------------------------------------------------------------
        String file = "/tmp/wcdep_";
        IFSFile tempIn = null;
        IFSFile tempOut = null;
        String info = null;

        //---------------------------------------------------------------------------
        // Generate a unique temporary file.
        //---------------------------------------------------------------------------
        int i = 0;
        try {
            // Probes numbered pairs /tmp/wcdep_in_0.xml and /tmp/wcdep_out_0.xml, then index 1, 2
            // and so on, until both files of one pair are newly created. createNewFile returns
            // false for an existing file, so pairs left by other runs are skipped.
            while (true) {
                String in = file + "in_" + i + ".xml";
                String out = file + "out_" + i + ".xml";
                tempIn = new IFSFile(getSystem(), in);
                tempOut = new IFSFile(getSystem(), out);
                // Incremented before the test so that a failed pair moves the next pass to the
                // following index.
                i++;
                // Because of the short-circuit, the output file is only attempted once the input
                // file has been created.
                if (tempIn.createNewFile() && tempOut.createNewFile()) {
                    // Break out only if an empty unique file has been found
                    break;
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Can't create XML input/output files: " + e.getMessage());
        }

        try {
            //---------------------------------------------------------------------------
            // Feed the empty input file with an XML registry query entry
            //---------------------------------------------------------------------------
            IFSTextFileOutputStream tempInStream = new IFSTextFileOutputStream(getSystem(), tempIn, -1, false, XMLCCSID);
            tempInStream.write("<?xml version=\"1.0\"?>\n");
            tempInStream.write("<!DOCTYPE RegAppInfoRepository SYSTEM \"/QIBM/XML/DTD/QszRegAppInfoRepository.dtd\">\n");
            tempInStream.write("<RegAppInfoRepository DTDVersion=\"1.0\">\n");
            tempInStream.write("<Component");
            // Every attribute value goes through escapeXml, so a quote or ampersand in an argument
            // cannot end the attribute early. Empty values still produce the attribute.
            tempInStream.write(" ProductName=\"" + escapeXml(product) + "\"");
            tempInStream.write(" ComponentName=\"" + escapeXml(component) + "\"");
            tempInStream.write(" ComponentVersion=\"" + escapeXml(version) + "\"");
            tempInStream.write(" ComponentVendor=\"" + escapeXml(vendor) + "\"");
            tempInStream.write("/>\n");
            tempInStream.write("</RegAppInfoRepository>\n");
            // Closed before the program call so that all written text is in the file the program
            // reads.
            tempInStream.close();
        } catch (AS400SecurityException e) {
            throw new RuntimeException("No permission to write into XML input file: " + e.getMessage());
        } catch (IOException e) {
            throw new RuntimeException("Can't write into XML input file: " + e.getMessage());
        }

        try {
            //---------------------------------------------------------------------------
            // Generate and call the product registry program; this program will take the
            // input file, look up the registry and return output into the output file.
            //---------------------------------------------------------------------------
            ProgramCallDocument pcml = new ProgramCallDocument(getSystem(), "com.ibm.commerce.depchecker.tools.OS400ProductRegistry");
            String listName = "list_product_registry";
            String inPathName = tempIn.getAbsolutePath();
            String outPathName = tempOut.getAbsolutePath();
            pcml.setIntValue(listName + ".xml_path" + ".CCSID", 0);
            pcml.setValue(listName + ".xml_path" + ".countryID", "0x0000");
            pcml.setValue(listName + ".xml_path" + ".languageID", "0x000000");
            pcml.setValue(listName + ".xml_path" + ".unused1", "0x000000");
            pcml.setValue(listName + ".xml_path" + ".unused2", "0x00000000000000000000");
            // Each pathLength must equal the length of the path string set on the next line. Both
            // paths come from the files created above.
            pcml.setIntValue(listName + ".xml_path" + ".pathLength", inPathName.length());
            pcml.setValue(listName + ".xml_path" + ".appInfoPathName", inPathName);
            pcml.setIntValue(listName + ".output_path" + ".CCSID", 0);
            pcml.setValue(listName + ".output_path" + ".countryID", "0x0000");
            pcml.setValue(listName + ".output_path" + ".languageID", "0x000000");
            pcml.setValue(listName + ".output_path" + ".unused1", "0x000000");
            pcml.setValue(listName + ".output_path" + ".unused2", "0x00000000000000000000");
            pcml.setIntValue(listName + ".output_path" + ".pathLength", outPathName.length());
            pcml.setValue(listName + ".output_path" + ".appInfoPathName", outPathName);
            pcml.callProgram(listName);

            // Collect all AS400 error messages, if any, and fail with them
            AS400Message[] messageList = pcml.getMessageList(listName);
            // Any non-null message list is treated as failure, whatever its content. Messages are
            // joined as "text (ID); text (ID)".
            if (messageList != null) {
                String errorMsg = "Could not load product registry: ";
                for (int j = 0; j < messageList.length; j++) {
                    if (j > 0) {
                        errorMsg += "; ";
                    }
                    errorMsg += messageList[j].getText() + " (" + messageList[j].getID() + ")";
                }
                throw new RuntimeException(errorMsg);
            }
        } catch (PcmlException e) {
            throw new RuntimeException("Program call exception: " + e.getMessage());
        }

        //---------------------------------------------------------------------------
        // Remove nulls, turn newlines into spaces, and return the result
        //---------------------------------------------------------------------------
        info = readFile(tempOut.getAbsolutePath());
        info = StringUtils.removeAll(info, "\0");
        // readFile joins lines with "\n", so this yields a single line. For example, lines "a" and
        // "b" become "a b".
        info = info.replace('\n', ' ');

        //---------------------------------------------------------------------------
        // Delete the temporary input and output files
        //---------------------------------------------------------------------------
        try {
            // Reached only when every earlier step succeeded, because each failure above throws
            // first. Results of delete are not checked.
            tempIn.delete();
            tempOut.delete();
        } catch (IOException e) {
            // Leftover temporary files are ignored
        }

        return (info);
    }

    /**
     * Get the version of the given licensed product.
     *
     * @param component The licensed product to query.
     * @return The version, or "0" if it can't be determined.
     */
    public static String getVersion(String component) {
        // Same "0" sentinel that getVersionFromRelease uses, so callers test for one value. For
        // example, "V5R2M0" gives "5.2.0".
        String version = "0";
        try {
            ChangeableResource res = new RSoftwareResource(getSystem(), component);
            version = (String) res.getAttributeValue("RELEASE_LEVEL");
            version = getVersionFromRelease(version);
        } catch (ResourceException re) {
        }
        return (version);
    }

    /**
     * Return the version from a release level.
     * 
     * @param releaseLevel The full release level; e.g., "V5R1M0". This routine accepts
     *        only V followed by digits or R or M's.
     * @return the version; e.g., "5.1.0". If the release level is null, empty, doesn't
     *         start with V or contains any other character, "0" will be returned.
     */
    public static String getVersionFromRelease(String releaseLevel) {
        StringBuffer sb = new StringBuffer();
        if (releaseLevel == null || releaseLevel.length() == 0) {
            return "0";
        }
        char c;
        // The first character must be an uppercase V; "v5r1m0" gives "0". A bare "V" gives ""
        // rather than "0".
        if (releaseLevel.charAt(0) == 'V') {
            for (int i = 1, n = releaseLevel.length(); i < n; i++) {
                c = releaseLevel.charAt(i);
                if (Character.isDigit(c)) {
                    sb.append(c);
                } else if (c == 'R' || c == 'M') {
                    // A dot is added only after at least one digit and never twice in a row, so
                    // "V5R1M0" gives "5.1.0", "VR1" gives "1", "V5RM0" gives "5.0" and "V5R" gives
                    // "5." with the trailing dot kept.
                    int k = sb.length();
                    if (k > 0 && sb.charAt(k - 1) != '.') {
                        sb.append('.');
                    }
                } else {
                    return "0";
                }
            }
        } else {
            return "0";
        }
        return sb.toString();
    }

    /**
     * See how much freespace is available on the given volume.
     * 
     * @param volume The volume to check for freespace on; e.g., "/WASPS01A".
     * @return the amount of available freespace in bytes.
     * @throws IOException Couldn't query the volume.
     */
    public static String getFreespace(String volume) throws IOException {
        IFSFile volDir = new IFSFile(getSystem(), volume);
        StringBuffer freeSpace = new StringBuffer();
        // Byte count returned as a decimal string, e.g. 1048576 gives "1048576".
        freeSpace.append(volDir.getFreeSpace());
        return (freeSpace.toString());
    }

    /**
     * Return a flag indicating whether jobs matching the given user, job name
     * and subsystem are currently running.
     * 
     * @param user The user who submitted the job; if empty, "*ALL" will be used.
     * @param jobs The job name to search for; if empty, "*ALL" will be used.
     * @param subsystem The subsystem the job is running in; e.g., "DEVSBS00". If empty,
     *        the subsystem is not checked.
     * @return <tt>true</tt> if matching jobs might be running with the given properties.
     * @throws RuntimeException Couldn't list the jobs.
     */
    public static boolean areJobsRunning(String user, String jobs, String subsystem) {
        // Defaulting
        if (StringUtils.isEmptyString(user)) {
            user = "*ALL";
        }
        if (StringUtils.isEmptyString(jobs)) {
            jobs = "*ALL";
        }
        if (StringUtils.isEmptyString(subsystem)) {
            // null means no subsystem filter, which selects the early return below.
            subsystem = null;
        }

        String name = null;
        Job job;
        Enumeration matchingJobs;

        try {
            JobList jobList = new JobList(getSystem());
            jobList.setUser(user);
            jobList.setName(jobs);
            matchingJobs = jobList.getJobs();

            // If subsystem wasn't given, just return since that is the
            // only thing left to check
            if (subsystem == null) {
                // Without a subsystem filter, a single matching job is enough for true.
                return (matchingJobs.hasMoreElements());
            }
        } catch (Exception e) {
            throw new RuntimeException("Can't list the jobs: " + e.getMessage());
        }

        // Must check for subsystem: Go through the list of matching jobs
        // until one running in the given subsystem is found.
        boolean found = false;
        while (!found && matchingJobs.hasMoreElements()) {
            try {
                job = (Job) matchingJobs.nextElement();

                // Subsystem comes back as a path such as:
                // /QSYS.LIB/ADMS.SBSD
                name = "";
                // Keeps the last "/" segment, e.g. "/QSYS.LIB/ADMS.SBSD" gives "ADMS.SBSD". A null
                // subsystem path throws inside StringTokenizer, and the catch below skips that
                // job.
                StringTokenizer st = new StringTokenizer(job.getSubsystem(), "/");
                while (st != null && st.hasMoreTokens()) {
                    name = st.nextToken();
                }

                // Now strip out the subsystem from the last path part and compare
                st = new StringTokenizer(name, ".");
                if (st != null && st.hasMoreTokens()) {
                    name = st.nextToken();
                }

                // Exact, case-sensitive comparison with the given subsystem.
                if (subsystem.equals(name)) {
                    found = true;
                }
            } catch (Exception e) {
                // Skip jobs whose subsystem can't be determined
            }
        }

        return found;
    }

    /**
     * Check whether the given iSeries file exists.
     *
     * @param path The path of the file to check for; this is the IFS format
     *        used in java.io.File and iSeries's System Configuration file.
     * @return <tt>true</tt> if the file exists
     */
    public static boolean fileExists(String path) {
        try {
            IFSFile file = new IFSFile(getSystem(), path);
            return (file.exists());
        } catch (IOException e) {
            // A failed query looks the same as a missing file.
            return (false);
        }
    }

    /**
     * Read from the given iSeries file.
     *
     * @param path The path of the file to read from; this is the IFS format
     *        used in java.io.File and iSeries's System Configuration file.
     * @return The file contents in all one single string.
     * @throws RuntimeException Couldn't find or couldn't read from file.
     */
    public static String readFile(String path) {
        StringBuffer text = new StringBuffer();
        try {
            IFSFileInputStream fis = new IFSFileInputStream(getSystem(), path);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader in = new BufferedReader(isr);
            boolean done = false;
            String str;
            while (in != null && in.ready() && !done) {
                str = in.readLine();
                if (str != null) {
                    // A separator goes only between lines, so the result has no leading or
                    // trailing newline. An empty file gives "".
                    text.append(text.length() > 0 ? "\n" : "").append(str);
                } else {
                    done = true;
                }
            }
            in.close();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("Can't find " + path + " to read: " + e.getMessage());
        } catch (IOException e) {
            throw new RuntimeException("Can't read " + path + ": " + e.getMessage());
        } catch (AS400SecurityException e) {
            throw new RuntimeException("Not permitted to read " + path + ": " + e.getMessage());
        }

        return (text.toString());
    }

    /**
     * Allow other classes to set the iSeries connection.
     * 
     * @param system The iSeries system connection to use.
     */
    public static void setSystem(AS400 system) {
        // Replaces the connection for all later calls. Passing null makes the next getSystem
        // create a default AS400.
        OS400Tool.system = system;
    }

    /**
     * Creates a default connection on first use unless setSystem supplied one. Every method here
     * goes through this.
     */
    private static AS400 getSystem() {
        if (system == null) {
            system = new AS400();
        }
        return (system);
    }

    /** Escape the characters that are special inside an XML attribute value. */
    private static String escapeXml(String value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                // Single quotes pass through unchanged; every attribute written above is
                // double-quoted. The value must be non-null, and callers replace nulls first.
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
