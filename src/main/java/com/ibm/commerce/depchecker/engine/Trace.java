package com.ibm.commerce.depchecker.engine;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class Trace
{
  private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
  private static PrintWriter d_log = null;
  private static final SimpleDateFormat S_DATE = new SimpleDateFormat("EEE, MMM d, yyyy ");
  private static final SimpleDateFormat S_TIME = new SimpleDateFormat("kk.mm.ss.SS:");
  /**
   * Set the output destination for tracing.
   * @param log  Where to send trace output.
   */
  Trace(PrintWriter log)
  {
    if (log == null)
      log = new PrintWriter(new StringWriter());
    d_log = log;
    d_log.println("...........................................................");
    d_log.println("Dependency Checking Trace");
    d_log.print(S_DATE.format(new Date()));
    printTime();
    d_log.println("tracing started");
    d_log.flush();
  }
  /**
   * Send a diagnostic string to the current log.
   * @param text  The text to log.
   */
  void trace(String text)
  {
    printTime();
    d_log.println(text);
    d_log.flush();
  }
  /**
   * Display time stamp information.
   */
  private static void printTime()
  {
    d_log.print(S_TIME.format(new Date()));
  }
}
