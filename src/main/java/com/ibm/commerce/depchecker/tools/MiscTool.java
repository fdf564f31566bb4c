package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.ChildProcess;
import com.ibm.commerce.depchecker.common.StringUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * MiscTool is a very generic placeholder for any methods which don't fit
 * wherever.
 *
 */
public class MiscTool extends AbstractTool {

   /** Copyright notice that's compiled into every specialized Tool */
   private static final String COPYRIGHT = " Licensed Materials - Property of IBM (c) Copyright IBM Corporation 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   public String getEnvironment(String name) {
      return this.toolkit.environmentGet(name);
   }

   public boolean isUserAdmin() {
      return this.toolkit.securityIsAdmin();
   }

   public String getFilesystems() {
      StringBuffer filesystems = new StringBuffer();
      // Every name, including the last one, is followed by LINESEP.
      String[] fsarray = this.toolkit.filesystemGetNames();
      for (int i=0; i < fsarray.length; i++) {
         filesystems.append(fsarray[i]);
         filesystems.append(FSUtils.LINESEP);
      }
      return filesystems.toString();
   }

   public String getRemovable() {
      StringBuffer filesystems = new StringBuffer();
      String[] fsarray = this.toolkit.filesystemGetRemovable();
      for (int i=0; i < fsarray.length; i++) {
         filesystems.append(fsarray[i]);
         filesystems.append(FSUtils.LINESEP);
      }
      return filesystems.toString();
   }

   public String getFreespace(String path) {
      Freespace fs = new Freespace(path);
      // The toolkit is given to Freespace through a static setter before getFreeSpace is called on
      // the instance.
      Freespace.setToolkit(this.toolkit);
      StringBuffer freespaceStr = new StringBuffer();
      long freespace = fs.getFreeSpace();
      freespaceStr.append(freespace);
      return freespaceStr.toString();
   }

   public String getMostFreespace() {
      String[] fsnames = this.toolkit.filesystemGetNames();
      String mostFreeFs = null;
      // Starting at 0 means null is returned when there are no filesystems or none reports more
      // than 0 free. On a tie the first name listed wins.
      long mostFreeFsSpace = 0;

      for (int i = 0; i < fsnames.length; i++) {
         long freeInfs =
            this.toolkit.filesystemGetFreespace(fsnames[i]);
         if (freeInfs > mostFreeFsSpace) {
            mostFreeFsSpace = freeInfs;
            mostFreeFs = fsnames[i];
         }
      }

      return mostFreeFs;
   }

   public String getHostname() {
      try {
         InetAddress addr = InetAddress.getLocalHost();
         return addr.getHostName();
      } catch (UnknownHostException e) {
         // UnknownHostException is rethrown unchecked, so callers get a RuntimeException with the
         // cause's message.
         throw new RuntimeException("can't get hostname: " + e.getMessage());
      }
   }

   public String getLocale() {
      //Return en_US or ja_JP, etc
      Locale locale = Locale.getDefault();
      String language = locale.getLanguage();
      String country  = locale.getCountry();
      // With no country only the language is returned, e.g. "en" rather than "en_US".
      if (!StringUtils.isEmptyString(country)) {
         language = language + "_" + country;
      }
      return language;
   }

   public String exec(String command)
         throws IOException, InterruptedException {
      ChildProcess program = new ChildProcess(command);
      if (!Platform.isWindows()) {
         // Outside Windows the command goes through /bin/sh so shell syntax in it is honoured.
         program.setShell("/bin/sh");
      }
      program.run();
      String stdout = StringUtils.safeString(program.getStdOut());
      String stderr = StringUtils.safeString(program.getStdErr());
      if (stdout.length() == 0) {
         //Some commands write their output to stderr instead of stdout.
         return stderr;
      }
      return stdout;
   }

   public String execTrim(String command)
         throws IOException, InterruptedException {
      String retStr = exec(command);
      if (retStr == null) {
         return "";
      }
      return retStr.trim();
   }

   public String getDb2VersionWin() {
      //Find the right key
      this.toolkit.registrySetRoot("HKEY_LOCAL_MACHINE");
      Enumeration iter =
         this.toolkit.registryGetChildren("SOFTWARE\\IBM\\DB2\\");
      String productName = null;
      while (iter.hasMoreElements()) {
         productName = (String) iter.nextElement();

         //Stop at the UDB or Admin client key; otherwise the last key is used.
         if (productName.indexOf("DB2 Universal Database") == 0 ||
             productName.indexOf("DB2 Administration Client") == 0) {
            break;
         }
      }

      // productName is null only when the key has no children; otherwise, with no matching key,
      // the last child is used.
      if (productName == null) {
         return null;
      }

      String path = "SOFTWARE\\IBM\\DB2\\"+productName+"\\"+"CurrentVersion";

      //The registry values are returned as strings.
      String version = (String) this.toolkit.registryGetValue(path+"\\Version");
      String release = (String) this.toolkit.registryGetValue(path+"\\Release");
      String mod = (String) this.toolkit.registryGetValue(path+"\\Modification");
      // For example, "8", "1", "0" gives "8.1.0"; a missing value shows up as "null" in the
      // result.
      return version+"."+release+"."+mod;
   }

   //The following method knows that the format is
   //"Version <version> xyz foobar" or "Version <version>+ xyz foobar ".
   //They are eerily similiar, so what we can do is clip between "Version " and
   //*both* " " and "+".
   public static String clipPayServerVersion(String str) {
      String u, md;
      u = md = null;
      u = StringUtils.clipBetween(str, "Version ", " ");
      try {
         //might explode if '+' doesn't exist in string
         md = StringUtils.clipBetween(str, "Version ", "+");
      } catch (Exception e) {
         //do nothing, this is not an error since we really know what we're
         //doing.
      }

      //Prefer the version clipped at "+" if there is one, otherwise return
      //un-decorated.
      if (md != null) {
         // For "Version 3.1+ xyz" this returns "3.1" rather than the space-clipped "3.1+".
         return md;
      }
      return u;
   }

   public String translateAIXWASPkg(String pkg)
      throws IOException, InterruptedException {
      return pkg;
   }


   /**
    * Return the stack trace of the specified exception.
    *
    * @param throwable  The throwable.
    * @return The stack trace of the specified throwable.
    */
   public static String getStackTrace(Throwable throwable) {
      StringWriter stringWriter = new StringWriter();
      throwable.printStackTrace(new PrintWriter(stringWriter));
      return stringWriter.toString();
   }



   public static String max(String s1, String s2) {
      String ret = null;
      long l1, l2;
      l1 = l2 = 0;
      try {
         // Compared as numbers, not as text, so max("10", "9") is "10". Any value that does not
         // parse, including one with spaces around it, throws.
         l1 = Long.parseLong(s1);
         l2 = Long.parseLong(s2);
      } catch (NumberFormatException ignored) {
         throw new RuntimeException("Both arguments aren't integers");
      }
      ret = Long.toString(Math.max(l1, l2));
      return ret;
   }

   public static String min(String s1, String s2) {
      String ret = null;
      long l1, l2;
      l1 = l2 = 0;
      try {
         l1 = Long.parseLong(s1);
         l2 = Long.parseLong(s2);
      } catch (NumberFormatException ignored) {
         throw new RuntimeException("Both arguments aren't integers");
      }
      ret = Long.toString(Math.min(l1, l2));
      return ret;
   }

   public static String getWinMemoryTotal() {
      String libName = "ic_jni";
      boolean foundLib = false;
      try {
         System.loadLibrary(libName);
         // Set only after loadLibrary succeeds, so an UnsatisfiedLinkError from the native call
         // can be told apart from a failure to load the library.
         foundLib = true;
         return getWinMemoryTotalImpl();
      } catch (UnsatisfiedLinkError e) {
         String msg;
         if (foundLib) {
            //We found the lib but we didn't find the method.
            msg = "Error calling function in "+libName;
            msg += e.getMessage();
         } else {
            msg = "Error loading "+libName+": "+e.getMessage();
            msg += " (java.library.path is "+
               System.getProperty("java.library.path")+")";
         }
         throw new RuntimeException(msg);
      }
   }

   private native static String getWinMemoryTotalImpl();
}
