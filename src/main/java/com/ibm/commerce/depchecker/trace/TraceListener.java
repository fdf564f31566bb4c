package com.ibm.commerce.depchecker.trace;

import java.util.Enumeration;

/**
 * Consumer of the trace that a TraceController routes.
 * <br>Entries at or above the listen level are handed to the listener, and
 * sections are replayed to it between their header and footer.
 *
 * @see TraceController#registerListener
 * @see FileTracer
 * @see BufferTracer
 * @see NullTracer
 */
public abstract class TraceListener
{
private static final String COPYRIGHT =
  " Licensed Materials - Property of Examplesoft " +
  "(c) Copyright Examplesoft Ltd 1997, 2002." +
  "  All Rights Reserved." +
  "   US Government Users Restricted Rights - Use, duplication or " +
  " disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

  /**
   * Level at or above which entries are handed to this listener.
   * <br>A listener takes every level.
   *
   * @return   the lowest level, 0
   */
  public int getListenLevel()
  {
    return 0;
  }
  /**
   * Replays a section: its header, each of its entries, its footer.
   *
   * @param section the ended TraceSection
   */
  protected void traceSection(TraceSection section)
  {
    traceSectionHeader(section.getName());
    Enumeration entries = section.entries();
    while ( entries.hasMoreElements() )
      trace((TraceEntry)entries.nextElement());
    traceSectionFooter(section.getName());
  }
  /**
   * Consumes a single trace entry.
   * @param entry instance of TraceEntry
   */
  protected abstract void trace(TraceEntry entry);
  /**
   * Consumes the header of a section.
   * @param id section name
   */
  protected abstract void traceSectionHeader(String id);
  /**
   * Consumes the footer of a section.
   * @param id section name
   */
  protected abstract void traceSectionFooter(String id);
  /**
   * Releases what the listener holds once tracing ends.
   */
  protected abstract void endTracing();
}
