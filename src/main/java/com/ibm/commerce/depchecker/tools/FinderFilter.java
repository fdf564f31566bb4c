package com.ibm.commerce.depchecker.tools;

import java.io.File;
import java.io.FilenameFilter;

/**
 * {@link FilenameFilter} that searches for filenames on the filesystem.  This
 * is a class private to this package (i.e. the "default" access) because it is
 * only ever used by {@link FSUtils#searchFile(File, String)}.
 *
 */
class FinderFilter implements FilenameFilter {

   /** Copyright notice that's compiled into every specialized Tool */
   private static final String COPYRIGHT = " Licensed Materials - Property of IBM (c) Copyright IBM Corporation 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   private String file = null;
   private boolean pattern = false;

   /**
    * Create a new instance of this class
    */
   public FinderFilter(String file) {
      if (file.startsWith("*")) {
         this.pattern = true;
         this.file = file.substring(1);
      } else {
         this.file = file;
      }
   }

   /**
    * Tests if a specified file should be included in a file list
    *
    * @param dir the directory in which the file was found
    * @param name the name of the file
    *
    * @return true if the name should be included in the file list, false
    *    otherwise
    */
   public boolean accept(File dir, String name) {
      boolean retBool = false;
      if (!this.pattern && name.equals(this.file)) {
         retBool = true;
      } else if (this.pattern && name.endsWith(this.file)) {
         retBool = true;
      } else if ((new File(dir.getAbsolutePath()+File.separator+name)).isDirectory()) {
         //name is a directory, take it because we want to recurse through the
         //filesystem
         retBool = true;
      }
      return retBool;
   }
}
