package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.ChildProcess;
import com.ibm.commerce.depchecker.common.StringUtils;
import com.ibm.commerce.depchecker.engine.toolkit.ToolkitInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is generally a first-level checker for freespace requirements.
 * <p>
 * It has the ability to handle the case where several freespace checks
 * are on the same filesystem.<br>
 * Suppose checks want to see if the freespace wasn't too low on
 * <pre>
 * /home/db2inst1
 * /var
 * </pre>
 * <p>
 *
 * but <i>both</i> of these are on the same filesystem.
 * The possibility exists of each of them having enough freespace on its own
 * while the filesystem doesn't have enough space for both of them together.
 * <br>
 * {@link #checkAll(Freespace[])} handles this by making each freespace check
 * on the same filesystem require the aggregate sum of the freespace
 * requirements.
 *
 */
public class Freespace {

   /** Copyright notice that's compiled into every specialized Tool */
   private static final String COPYRIGHT = " Licensed Materials - Property of IBM (c) Copyright IBM Corporation 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   private static StringWriter debugBuffer = new StringWriter();

   private static PrintWriter out = new PrintWriter(debugBuffer);

   private String path = null;

   private long spaceRequired = 0;

   private long spaceFree = 0;

   private static ToolkitInterface toolkit = null;

   private boolean cached = false;

   /**
    * Create a new instance of the {@link Freespace} class
    *
    * @param path The path which to check for freespace
    */
   Freespace(String path) {
      this(path, 0);
   }

   /**
    * Create a new instance of the {@link Freespace} class
    *
    * @param path The path which to check for freespace
    * @param spaceRequired The freespace required on the path
    */
   Freespace(String path, long spaceRequired) {
      //All instances share one debug log
      if (debugBuffer == null) {
         debugBuffer = new StringWriter();
         out = new PrintWriter(debugBuffer);
      }
      setPath(path);
      setRequiredSpace(spaceRequired);
   }

   public static ToolkitInterface getToolkit() {
      if (toolkit != null) {
         return toolkit;
      }
      throw new RuntimeException("No toolkit set");
   }

   public static void setToolkit(String className) {
      try {
         toolkit = (ToolkitInterface) Class.forName(className).newInstance();
      } catch (Exception e) {
         throw new RuntimeException("Error loading "+className);
      }
   }

   public static void setToolkit(ToolkitInterface toolkit) {
      Freespace.toolkit = toolkit;
   }

   public static String getDebug() {
      return new String(debugBuffer.getBuffer());
   }

   public boolean isSufficient() {
      boolean sufficient = false;

      long freeSpaceKB = getFreeSpace();
      long requiredKB = getRequiredSpace();

      sufficient = (getFreeSpace() > getRequiredSpace());
      out.println("Is "+this.getPath()+" sufficient? "+sufficient+": "+
         requiredKB + (sufficient ? " < " : " > ") + freeSpaceKB);
      return sufficient;
   }

   //Calls toolkit's filesystemGetFreespace
   public long getFreeSpace() {
      return this.getFreeSpace(true);
   }

   //Calls toolkit's filesystemGetFreespace unless a cached value may be used.
   public long getFreeSpace(boolean useCache) {
      String msg = "Freespace value ";
      if (useCache && this.cached) {
         //use the cache, don't check the filesystem
         msg += "(cached) ";
      } else {
         msg += "(calculated) ";
         this.spaceFree = getToolkit().filesystemGetFreespace(this.getPath());
         this.cached = true;
      }
      out.println(msg + this.spaceFree);
      return this.spaceFree;
   }

   public String getFilesystem() {
      return getFilesystem(this.getPath());
   }

   public static String getFilesystem(String path) {
      String fs = null;
      if (Platform.isUnix()) {
         fs = getFilesystemUnix(path);
      } else if (Platform.isWindows()) {
         fs = getFilesystemWin(path);
      } else {
         throw new RuntimeException("Unrecognized platform");
      }

      out.println(path+" is on the "+fs+" filesystem");
      return fs;
   }

   public static Freespace[] checkAll(Freespace[] freespaces) {
      List spaceList = new ArrayList(Arrays.asList(freespaces));
      ArrayList ret = new ArrayList();

      //Find the freespace objects that are insufficient on their own.
      //These will be added to ret and returned to the caller.
      Iterator iter = spaceList.iterator();
      while (iter.hasNext()) {
         Freespace freespace = (Freespace) iter.next();
         if (!freespace.isSufficient()) {
            iter.remove();
            ret.add(freespace);
         }
      }

      //Group the remaining Freespace objects by filesystem.
      Map filesystems = new HashMap();

      iter = spaceList.iterator();
      while (iter.hasNext()) {
         Freespace freespace = (Freespace) iter.next();
         String path = freespace.getFilesystem();
         if (filesystems.containsKey(path)) {
            ((ArrayList) filesystems.get(path)).add(freespace);
         } else {
            ArrayList freespaceForPath = new ArrayList();
            freespaceForPath.add(freespace);
            filesystems.put(path, freespaceForPath);
         }
         iter.remove();
      }

      out.println("filesystems: "+filesystems);

      //each of the freespace objects will require the sum of all Freespace's
      //sharing the same filesytem, because all of them must fit on that
      //filesystem at the same time.
      Iterator keys = filesystems.keySet().iterator();
      while (keys.hasNext()) {
         String fsname = (String) keys.next();
         ArrayList singleFsSpaces =
            (ArrayList) filesystems.get(fsname);

         long totalRequired = 0;
         String msg;
         Iterator singleFsIterator = singleFsSpaces.iterator();
         while (singleFsIterator.hasNext()) {
            Freespace freespace = (Freespace) singleFsIterator.next();
            totalRequired += freespace.getRequiredSpace();
            msg = "totalRequired is "+totalRequired;
            out.println(msg);
         }

         //Now update each Freespace object on this filesystem with the total
         singleFsIterator = singleFsSpaces.iterator();
         while (singleFsIterator.hasNext()) {
            Freespace freespace = (Freespace) singleFsIterator.next();
            freespace.setRequiredSpace(totalRequired);
            if (!freespace.isSufficient()) {
               ret.add(freespace);
            }
         }
      }

      //Copy the insufficient freespace objects into the array
      int totalSize = ret.size();
      Freespace[] allPositiveFreespaces = new Freespace[totalSize];

      System.arraycopy(ret.toArray(), 0, allPositiveFreespaces, 0, totalSize);

      return allPositiveFreespaces;
   }


   public long getRequiredSpace() {
      return spaceRequired;
   }

   public void setRequiredSpace(long required) {
      this.spaceRequired = required;
      out.println("Space required is "+required);
   }

   public String getPath() {
      return this.path;
   }

   private void setPath(String path) {
      this.path = FSUtils.formCorrectDirectory(StringUtils.safeString(path));
      this.path = FSUtils.doNotEndWithSlash(this.path);
      out.println("Checking "+this.path+" for freespace");
   }

   private static String getFilesystemUnix(String path) {
      String filesystem = null;

      String command = "df -k "+path;

      ChildProcess df = new ChildProcess(command);

      String[] env = new String[] {"LANG=en_US"};
      df.setEnvironment(env);

      try {
         df.run();
      } catch (Exception e) {
         throw new RuntimeException("Can't run df: "+e.getMessage());
      }

      String out = df.getStdOut();
      Freespace.out.println("Output of df:");
      Freespace.out.println(out);

      StringReader strIn = new StringReader(out);
      BufferedReader bufIn = new BufferedReader(strIn);

      //skip the header line
      boolean skipHeader = true;

      try {
         while ((out = bufIn.readLine()) != null) {
            if (skipHeader) {
               skipHeader = false;
               continue; //skip the header
            }
            //It looks like the filesystem won't always start
            //on the left hand side of the output:
            //
            // $ df -k /home/db2inst1
            // Filesystem    1024-blocks      Free %Used    Iused %Iused Mounted on
            // /dev/hd1          671744      41704   94%     5884    36% /home/db2inst1
            //
            // $ df -k ~/
            // Filesystem           1K-blocks      Used Available Use% Mounted on
            // /dev/vda5              8790044   1076128   7366096  13% /home
            //
            //So we'll solve this by taking the last % we can find and
            //reading what follows it.
            if (filesystem == null) {
               int pctIndex = out.lastIndexOf('%');
               if (pctIndex > -1) {
                  filesystem = out.substring(pctIndex + 1).trim();
                  Freespace.out.println("filesystem is "+filesystem);
               }
            }
         }
      } catch (IOException e) {
         throw new RuntimeException("Exception in getFilesystemUnix(): "+
                                    e.getMessage());
      }

      return filesystem;
   }

   private static String getFilesystemWin(String path) {
      String filesystem = null;

      if (path.charAt(1) == ':') {
         filesystem = String.valueOf(path.charAt(0));
      }

      return filesystem;
   }

}
