package com.ibm.commerce.depchecker.tools;

import java.io.FileInputStream;
import java.io.StringReader;
import java.util.StringTokenizer;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class is used by XMLTool to resolve file names when looking for the DTD, so that external DTD's are read from the
 * directory of the XML file.
 * 
 * 
 */

class XMLToolResolver implements EntityResolver {
   private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

   private String dtdDir = "";

   /*
    * dtdDirectory is expected to be a directory path ending in a separator;
    * be sure it's set up that way.
    */
   XMLToolResolver(String dtdDirectory) {
      dtdDir = FSUtils.endWithSlash(dtdDirectory);
   }

   public InputSource resolveEntity(String publicId, String systemId) {
      /*
       * Only the file name of the DTD's systemId is used; it is looked up in
       * the directory given to the constructor.
       */
      if (systemId.endsWith(".dtd")) {
         String dtdName = null;
         StringTokenizer st = new StringTokenizer(systemId, "/\\");
         while (st.hasMoreTokens()) {
            dtdName = st.nextToken();
         }

         InputSource i = null;

         try {
            String dtdPath = dtdDir + dtdName; // already terminated
            i = new InputSource(new FileInputStream(dtdPath));
         } catch (Exception e) {
            // fall back to an empty DTD below
         }

         /* If we didn't get it, then at least give them an empty input
          * source object so that everything else can go on.
          * (XMLTool doesn't try to validate.)
          */

         if (i == null) {
            i = new InputSource(new StringReader(""));
         }

         return i;
      } else {
         return null;
      }
   }
}
