package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.ChildProcess;
import com.ibm.commerce.depchecker.common.StringUtils;
import com.ibm.commerce.depchecker.common.VersionTool;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Utility to manage RPM operations on Linux platform.
 * 
 * 
 */
public class RPMTool {

   private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final String LINESEP = System.getProperty("line.separator");

   /**
    * Determines whether the package specified by pkgName is installed on the machine in question.
    * 
    * @param pkgName
    * @return boolean True if the package is installed
    */
   public static boolean pkgInstalled(String pkgName) {
      String command;
      ChildProcess pi;
      int rc;
      boolean result = false;

      if (StringUtils.isEmptyString(pkgName)) {
         return false;
      }

      try {
         command = "rpm -qi " + pkgName;
         pi = new ChildProcess(command);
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
    * first one that is actually installed. If none are installed, returns an
    * empty string. Useful when a feature may have one of several possible
    * prerequisite packages installed. Feature checkers can use this method to
    * find out, and from there can figure out which package actually fulfilled
    * the prerequisite condition.
    */
   public static String getFirstPkg(String pkgsToCheck) {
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
    * 
    * @param pkgName
    * @return String
    * @throws IOException
    * @throws InterruptedException
    */
   public static String pkgVersion(String pkgName) throws IOException,
         InterruptedException {
      ChildProcess pi;
      int rc;
      String command;
      String output;
      String version;

      command = "rpm -q --queryformat %{VERSION}.%{RELEASE} " + pkgName;
      pi = new ChildProcess(command);
      rc = pi.run();

      if (rc != 0) {
         throw new RuntimeException(pkgName
               + " is apparantly not installed on the Linux system.");
      }

      output = pi.getStdOut();

      if (VersionTool.isVersion(output)) {
         version = output;
      } else if (VersionTool.isVersion(getDigits(output))) {
         version = getDigits(output);
      } else {
         throw new RuntimeException("unable to parse version from rpm output: "
               + output);
      }
      return version;
   }

   public static String pkgLocation(String pkgName, String dirName)
         throws IOException, InterruptedException {
      ChildProcess pi;
      int rc;
      String command;
      String output;

      command = "rpm -ql " + pkgName;
      pi = new ChildProcess(command);
      rc = pi.run();

      if (rc != 0) {
         throw new RuntimeException(pkgName
               + " is apparantly not installed on the Linux system.");
      }

      output = pi.getStdOut();

      int i = output.indexOf(dirName);
      if (i == -1) {
         throw new RuntimeException(dirName + " not found in package "
               + pkgName);
      }
      int j = output.lastIndexOf(LINESEP, i);
      return output.substring(j + 1, i);
   }

   private static String getDigits(String input) {
      StringBuffer numbers = new StringBuffer();
      for (int i = 0; i < input.length(); i++) {
         char c = input.charAt(i);
         if (Character.isDigit(c) || c == '.') {
            numbers.append(c);
         }
      }
      return numbers.toString();
   }
}
