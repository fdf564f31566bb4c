package com.ibm.commerce.depchecker.trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Saves log in a memory buffer for later retrieval.
 */
public class BufferTracer extends TraceListener
{
private static final String COPYRIGHT =
  " Licensed Materials - Property of Examplesoft " +
  "(c) Copyright Examplesoft Ltd 1997, 2002." +
  "  All Rights Reserved." +
  "   US Government Users Restricted Rights - Use, duplication or " +
  " disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

  /**
   * Object that handles the formatting of the trace messages.
   * @see TraceFormatter
   */
  private TraceFormatter d_formatter;
  /**
   * StringWriter object that stores the trace messages.
   */
  private StringWriter   d_log = new StringWriter();
  /**
   * PrintWriter object used to write to StringWriter object.
   * @see #d_log
   */
  private PrintWriter    d_scribe;

  /**
   * Creates a new BufferTracer instance.
   * @param formatter instance of TraceFormatter
   * @exception java.io.IOException if problems are encountered creating a tracer.
   */
  public BufferTracer(TraceFormatter formatter) throws IOException
  {
    d_formatter = formatter;
    d_scribe = new PrintWriter(d_log);
  }

  /**
   * Returns the log stored in the buffer.
   * @return String holding the log.
   */
  public String getBuffer()
  {
    return d_log.toString();
  }
  /**
   * Implemented to trace the information that is added into the buffer. It calls the associated
   * TraceFormatter object to format the message and then writes it to the PrintWriter object.
   * @param entry instance of TraceEntry
   * @see TraceListener#trace
   */
  protected synchronized void trace(TraceEntry entry)
  {
    d_scribe.print(d_formatter.format(entry));
  }
  /**
   * @param id id
   * @see TraceListener#traceSectionHeader
   */
  protected synchronized void traceSectionHeader(String id)
  {
    d_scribe.print(d_formatter.formatSectionHeader(id));
  }
  /**
   * @param id id
   * @see TraceListener#traceSectionFooter
   */
  protected synchronized void traceSectionFooter(String id)
  {
    d_scribe.print(d_formatter.formatSectionFooter(id));
  }
  /**
   * @see TraceListener#endTracing
   */
  protected void endTracing() {
    d_scribe.flush();
    d_scribe.close();
  }
}
