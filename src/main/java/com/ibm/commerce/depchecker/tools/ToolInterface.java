package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.engine.toolkit.ToolkitInterface;

/**
 * A tool that reaches the platform through a toolkit.  The parser hands its
 * toolkit to each such tool that a #function names.
 *
 * @see AbstractTool
 */
public interface ToolInterface {

   /**
    * Set the toolkit that the tool calls.
    *
    * @param toolkit Implementation of ToolkitInterface
    */
   void setToolkit(ToolkitInterface toolkit);
}
