package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Static methods for interacting with the filesystem
 *
 */
public class FSUtils {

   /** Copyright notice that's compiled into every specialized Tool */
   private static final String COPYRIGHT = " Licensed Materials - Property of IBM (c) Copyright IBM Corporation 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   /** The filesystem separator */
   public final static String FILESEP = System.getProperty("file.separator");

   /** The line separator */
   public final static String LINESEP = System.getProperty("line.separator");

   /** The path separator */
   public final static String PATHSEP = System.getProperty("path.separator");

   /**
    * Adds FILESEP only when no separator is already at the end; on Windows a trailing '/' counts,
    * so "c:/tmp/" is returned as given.
    */
   public static String endWithSlash(String path) {
      String pathName = StringUtils.safeString(path);

      //Windows has 2 characters that separate directories -- '/' and another
      //'\'.  Anything besides Windows can have the FILESEP
      //but for Windows, 2 characters can represent a directory so take care
      //of that here.
      if (!endsWithFilesep(pathName)) {
         pathName = pathName + FILESEP;
      }
      return pathName;
   }

   public static String doNotEndWithSlash(String path) {
      String pathName = StringUtils.safeString(path);

      // Strips every trailing separator, not just one, so "/tmp//" becomes "/tmp" and "/" becomes
      // the empty string.
      while (endsWithFilesep(pathName)) {
         pathName = pathName.substring(0, pathName.length() - 1);
      }
      return pathName;
   }

   //Check if a string ends with a filesep, where "a string" is a filename or
   //just a directoy name.
   public static boolean endsWithFilesep(String path) {
      //If we're on Windows then check to see if it either
      //ends with FILESEP (the default) or, it ends with '/'.  We have to check
      //for either one because people and tools frequently use '/' even when
      //on Windows.
      //
      //Note: FILESEP is '\'
      if(Platform.isWindows()) {
         // On Windows either separator ends a path, so "c:\tmp" and "c:/tmp" are treated alike.
         return (path.endsWith(FSUtils.FILESEP) || path.endsWith("/"));
      } else {
         return path.endsWith(FSUtils.FILESEP);
      }
   }

   /**
    * Formalizes the path name and tacks on the FILESEP at the end if not
    * present.
    *
    * @param dirName Directory name, probably not formatted correctly or with
    * the FILESEP at the end.
    * @return String The correct name.
    *
    * @see #formCorrectFile(String)
    */
   public static String formCorrectDirectory(String dirName) {
      // An empty name stays empty instead of becoming a lone FILESEP; a null name throws here.
      if (dirName.length() == 0) {
         return "";
      }
      String retStr = formCorrectFile(dirName);

      if (retStr.endsWith(FILESEP)) {
         return retStr;
      } else {
         return retStr + FILESEP;
      }
   }

   /**
    * In an attempt to make things as tolerant as possible, this method will
    * take the given path name and make it unix/windows tolerant and ensure that
    * if the path name contains the platform-specific file separator (FILESEP)
    * String, it is properly used.
    *
    * For example, <b>c:/program files/somefile.txt</b> becomes
    * <b>c:\program files\somefile.txt</b> on Windows.
    *
    * Another nice feature of this method is that is wipes out multiple
    * consecutive occurrences of FILESEP, i.e.
    * <pre>
    *    /some/directory//path     -> /some/directory/path
    *    /tmp/////somefile.txt     -> /tmp/somefile.txt
    * </pre>
    */
   public static String formCorrectFile(String pathName) {
      char fileSep = File.separatorChar;

      String sep = FILESEP;
      //Make all '/' into the fileSep.
      if (fileSep != '/') {
         // Only one of these two replacements runs on any platform, so afterwards every separator
         // in the path is the native one.
         pathName = pathName.replace('/', fileSep);
      }

      //Make all '\' into the fileSep.
      if (fileSep != '\\') {
         pathName = pathName.replace('\\', fileSep);
      }

      // With returnDelims set to true, each separator comes back as its own token, which lets the
      // loop see runs of them.
      StringTokenizer strtok = new StringTokenizer(pathName, sep, true);

      String prevTok = null;
      String ret = "";
      while (strtok.hasMoreTokens()) {
         String tok = strtok.nextToken();
         boolean tokFilsep = tok.equals(sep);
         // This only matters when tok is a separator, because prevTok is then the previous token,
         // e.g. "/tmp///a" gives "/", "tmp", "/", "/", "/", "a" and builds "/tmp/a". A leading
         // pair of separators is collapsed the same way.
         boolean prevTokFilsep = tok.equals(prevTok);

         if (tokFilsep && prevTokFilsep) {
            //2 tokens in a row with the File.separatorChar -- skip this one.
            continue;
         }
         ret += tok;
         prevTok = tok;
      }

      return ret;
   }

   /**
    * sanitize the path, inserting 2 slashes everywhere only 1 is found
    *
    * @param  path String with pathname to convert
    * @return String with each individual slash now doubled
    */
   public static String doubleSlash(String path) {
      if (path == null) {
         return null;
      }
      // Only backslashes are doubled and each one is doubled separately, so "a\b" becomes "a\\b"
      // and "\\" becomes four backslashes.
      String pathSegment = "\\";
      StringBuffer newPath = new StringBuffer();
      int start = 0;
      int len = path.length();
      int index = 0;
      while (start < len) {
         index = start;
         start = path.indexOf(pathSegment, start);
         if (start < 0) {
            newPath.append(path.substring(index, len));
            break;
         }
         newPath.append(path.substring(index, start)).append("\\\\");
         // Steps past the backslash just found so the next search starts after it.
         start++;
      }
      return newPath.toString();
   }

   /**
    * Checks a directory name to make sure it only contains allowed characters.
    */
   public static boolean isValidDirectoryName(String dirName) {
      //valid path letters are alphanumerics, '_', '.', '-' and both
      //directory separators; Windows also allows ':' and ' '.
      String validChars =
         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789\\/.-";

      if (Platform.isWindows()) {
         validChars += ": ";
      }
      return isValidDirectoryName(dirName, validChars);
   }

   /**
    * Checks a directory name to make sure it matches a set of characters.
    */
   public static boolean isValidDirectoryName(String dirName,
         String validChars) {
      boolean validDirName = true;

      // An empty name has no bad character, so it is reported as valid; a null name throws.
      for (int i = 0; i < dirName.length(); i++) {
         if (validChars.indexOf(dirName.charAt(i)) < 0) {
            validDirName = false;
            break;
         }
      }
      return validDirName;
   }

   /**
    * Checks to see if a file exists. This accepts a String as input and returns
    * a String as output (as opposed to java.io.File) because an instance of
    * this class will be passed into an external Tool and the return value can
    * either be "true" or "false". This must return the <b>String</b> "true" or
    * "false" because the XML interperter will deal with String values.
    *
    * If you ever get a "file not found" problem from the XML interperter when
    * calling this method and the file does indeed exist, it's probably because
    * you forgot the '/' at the beginning of the pathName.
    *
    *
    * @return String "true" or "false" because the XML interperter will deal
    * with String values.
    */
   public static String fileExists(String pathName) {
      // The boolean is turned into the string "true" or "false" for callers that only deal with
      // strings.
      boolean ret = new File(pathName).exists();
      if (ret) {
         return "true";
      }
      return "false";
   }

   /**
    * Reads in a file and returns a String representation of that file.
    */
   public static String readFile(String file) {
      StringBuffer buf = new StringBuffer();
      String line = null;
      BufferedReader in = null;

      try {
         in = new BufferedReader(new FileReader(file));
         while ((line = in.readLine()) != null) {
            // Every line gets LINESEP, including the last one, so the original line endings are
            // replaced by the platform's.
            buf.append(line).append(LINESEP);
         }
      } catch (IOException e) {
         //If we couldn't read the file, return an empty string.
         return "";
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException ignored) {
            }
         }
      }
      return buf.toString();
   }

   /**
    * Similar to the unix "find" command. This is a recursive method which
    * searches through subdirectories. It starts with path and searches for
    * filename.
    */
   public static String find(String path, String filename) {
      File startFile = new File(path);

      File foundFile = searchFile(startFile, filename);
      if (foundFile != null) {
         return foundFile.getAbsolutePath();
      }
      // "" rather than null means "not found" to callers.
      return "";
   }

   /**
    * Searches for a filename in the file structure starting with the file
    * argument.
    *
    * @param file The directory (as a {@link File} object) where the
    * <code>filename</code> argument should start being searched from.
    * @param filename The filename to search for.
    *
    * @return The found filename, or <code>null</code> if <code>file</code>
    * could not be found.
    */
   public static File searchFile(File file,
                          String filename) {
      File foundFile = null;

      File[] files =
         file.listFiles(new FinderFilter(filename));
      // listFiles returns null when the file is not a directory or cannot be read, so that branch
      // of the search ends here.
      if (files == null) {
         //file isn't a directory (i.e. we've reached the bottom of the
         //filesystem).
         return null;
      }

      for (int i = 0; i < files.length; i++) {
         if (files[i].isDirectory()) {
            // Depth-first search. The first hit in listFiles order stops the loop, so which match
            // is returned depends on directory listing order.
            foundFile = searchFile(files[i], filename);
         } else {
            foundFile = files[i];
         }
         if (foundFile != null) {
            break;
         }
      }
      return foundFile;
   }

   /**
    * Returns the dirname portion of the file path. This "normalizes" the
    * directory separators. For example, "\tmp/db2.info" would be translated to
    * "/tmp/db2.info" and returned as "/tmp". Additionally, calling
    * <pre>
    * dirname("/this/is/the/path/to/somefile.txt");
    * dirname("/this/is/the/path/to/somedir");
    * </pre>
    * ...will <b>always</b> return /this/is/the/path/to. This makes sense when
    * you consider that <code>somedir</code> could just be a filename with no
    * extension and at run-time, we can't be sure if it was meant to be a
    * directory and the dirname that was desired was "<code>somedir/</code>" or
    * a filename and the desired return value was "<code>somedir</code>".
    */
   public static String dirname(String path) {
      String dir = formCorrectFile(path);

      // formCorrectFile has already collapsed runs of separators, so at most one trailing
      // separator needs removing.
      if (dir.endsWith(File.separator)) {
         dir = dir.substring(0, dir.length() - 1);
      }

      //Kill off the last section and return the rest:
      //   i.e.: /this/is/the/path/to/somefile.txt -> /this/is/the/path/to
      int end = dir.lastIndexOf(File.separator);
      if (end >= 0) {
         dir = dir.substring(0, end);
      }

      //If there are no more separators, give it one
      if (dir.lastIndexOf(File.separator) < 0) {
         // A path whose only separator was the leading one ends up with none left. For example,
         // "/tmp" becomes "" and then "/".
         dir = dir + File.separator;
      }

      return dir;
   }

}
