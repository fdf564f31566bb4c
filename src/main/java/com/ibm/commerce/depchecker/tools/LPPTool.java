package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.ChildProcess;
import com.ibm.commerce.depchecker.common.StringUtils;
import com.ibm.commerce.depchecker.common.VersionTool;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * AIX Tool that does some installp list program stuff.
 */
public class LPPTool {

   /** Copyright notice that's compiled into every specialized Tool */
   private final static String COPYRIGHT = " Licensed Materials - Property of IBM (c) Copyright IBM Corporation 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   /**
    * Check if a package is installed.
    *
    * @param pkg AIX's installation repository package name.
    *
    * @return boolean Whether the package is installed.
    */
   public static boolean pkgInstalled(String pkg) {
      if (StringUtils.isEmptyString(pkg)) {
         return false;
      }
      try {
         int retcode = new ChildProcess("/usr/bin/lslpp -l "+pkg).run();

         return retcode == 0;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Check for installed packages.
    *
    * @param pkgs A semicolon-delimited list of packages to check if they are
    * installed
    *
    * @return String the first package that was found installed, empty string
    * if none was found.
    */
   public static String getFirstPkg(String pkgs) {
      StringTokenizer strtok = new StringTokenizer(pkgs, ";");
      String pkg = null;
      while (strtok.hasMoreTokens()) {
         pkg = strtok.nextToken();
         if (pkgInstalled(pkg)) {
            return pkg;
         }
      }
      return "";
   }

   /**
    * Get the installed version of an AIX package.
    */
   public static String pkgVersion(String pkg)
         throws IOException, InterruptedException {
      //Get the package listing; the version is the third ':' separated field
      ChildProcess version =
         new ChildProcess("/usr/bin/lslpp -lcq "+pkg);
      int retCode = version.run();
      if (retCode != 0) {
         throw new RuntimeException(pkg + 
            " is apparantly not installed on the AIX system.");
      }
      String verStr = version.getStdOut();
      try {
         StringTokenizer strtok = new StringTokenizer(verStr, ":");
         strtok.nextToken();
         strtok.nextToken();
         String ver = strtok.nextToken();
         if (VersionTool.isVersion(ver)) {
            return ver;
         }
      } catch (Exception e) {
         //nextToken() barfed, the token we expected wasn't found.
      }
      throw new RuntimeException("unable to parse version from lslpp output: " +
                                 verStr);
   }

   /**
    * Get the directory in which a file of an AIX package is installed.
    */
   public static String pkgLocation(String pkg, String file)
         throws IOException, InterruptedException {
      //Get the file listing of the package
      ChildProcess version =
         new ChildProcess("/usr/bin/lslpp -qfc "+pkg);
      int retCode = version.run();
      if (retCode != 0) {
         throw new RuntimeException(pkg + 
            " is apparantly not installed on the AIX system.");
      }
      String verStr = version.getStdOut();
      int fileStart = verStr.indexOf(file);
      if (fileStart == -1) {
         throw new RuntimeException(file + 
            " not found in package "+pkg);
      }
      int lineStart = verStr.lastIndexOf(":", fileStart) + 1;
      return verStr.substring(lineStart, fileStart);
   }

}
