package com.ibm.commerce.depchecker.trace;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Saves log messages to a text file specified.
 */
public class FileTracer extends TraceListener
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
   * String that represents the name of the text file.
   */
  private String         d_filename;
  /**
   * Vector that temporarily stores the trace messages in case of error when writing to file.
   */
  private Vector         d_errorBuff = new Vector();

  /**
   * Creates a new FileTracer instance.
   * @param filename name of the text file
   * @param formatter instance of TraceFormatter
   */
  public FileTracer(String filename, TraceFormatter formatter ) {
    d_filename  = filename;
    d_formatter = formatter;
  }

  /**
   * Checks if there are any errors encountered when writing trace messages to file.
   * @return true if any errors are encountered, false otherwise
   * @see #d_errorBuff
   */
  public boolean errors()
  {
    // Becomes true at the first failed write and stays true, since nothing in this class removes
    // buffered messages.
    return (d_errorBuff.size() > 0) ? true: false;
  }
  /**
   * Returns an enumeration of the untraced entries stored in the buffer.
   * @return Enumeration object for the content of the trace entries
   * @see #d_errorBuff
   */
  public Enumeration untracedEntries()
  {
    return d_errorBuff.elements();
  }

  /**
   * Implemented to trace the trace information to the text file. It calls the
   * associated TraceFormatter object to format the trace information before writing to file.
   * @param entry instance of TraceEntry
   * @see TraceListener#trace
   */
  protected synchronized void trace(TraceEntry entry)
  {
    // The three trace methods are synchronized on this tracer, so i_appendToFile never runs twice
    // at once and messages do not interleave in the file.
    i_appendToFile(d_formatter.format(entry));
  }
  /**
   * @param id id
   * @see TraceListener#traceSectionHeader
   */
  protected synchronized void traceSectionHeader(String id)
  {
    i_appendToFile(d_formatter.formatSectionHeader(id));
  }
  /**
   * @param id id
   * @see TraceListener#traceSectionFooter
   */
  protected synchronized void traceSectionFooter(String id)
  {
    i_appendToFile(d_formatter.formatSectionFooter(id));
  }
  /**
   * @see TraceListener#endTracing
   */
  protected void endTracing() {}

  /**
   * Appends the trace information to text file. If there is any error encountered, the trace message
   * will be written to the Vector buffer.
   * @param msg trace message
   */
  private void i_appendToFile(String msg)
  {
    // Stays null when opening fails, so the finally block only closes a file that was actually
    // opened.
    RandomAccessFile f = null;
    try
    {
      // The file is reopened for every message and created if it does not exist; no handle is held
      // between writes.
      f = new RandomAccessFile(d_filename, "rw");
      // Seeking to the current length appends the message instead of overwriting from the start.
      f.seek(f.length());
      // getBytes() encodes with the platform default charset.
      f.write(msg.getBytes());
    }
    catch (IOException ioE)
    {
      // The formatted text is kept so callers can read it back through untracedEntries().
      d_errorBuff.addElement(msg);
    }
    finally
    {
      try
      {
        // A failed close is ignored and does not add the message to the error buffer.
        if (f != null) f.close();
      }
      catch (IOException ioE) {}
    }
  }
}
