package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.engine.toolkit.ToolkitInterface;

/**
 * <p>
 * Common base class for implementing checker tools. It holds the
 * {@link ToolkitInterface} shared by all tools.
 * </p>
 * 
 */
public class AbstractTool implements ToolInterface {

   /** Copyright notice that's compiled into every specialized Tool */
   private static final String COPYRIGHT = " Licensed Materials - Property of IBM (c) Copyright IBM Corporation 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   /** Implementation of the {@link ToolkitInterface} */
   protected static ToolkitInterface toolkit = null;

   /**
    * Set the toolkit. A toolkit contains platform specific functionality which
    * is made available to the Tool via method calls on this object.
    * 
    * @param toolkit Implementation of ToolkitInterface
    */
   public void setToolkit(ToolkitInterface toolkit) {
      AbstractTool.toolkit = toolkit;
   }

}
