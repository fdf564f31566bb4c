package com.ibm.commerce.depchecker.trace;

/**
 * NullTracer strategy: a listener that discards all trace output.
 *
 * @see       TraceListener
 */
public class NullTracer extends TraceListener
{
private static final String COPYRIGHT =
  " Licensed Materials - Property of Examplesoft " +
  "(c) Copyright Examplesoft Ltd 1997, 2002." +
  "  All Rights Reserved." +
  "   US Government Users Restricted Rights - Use, duplication or " +
  " disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

  /**
   * Implemented to do nothing.
   * @param entry instance of TraceEntry
   * @see TraceListener#trace
   */
  protected synchronized void trace(TraceEntry entry){}
  /**
   * @param id id
   * @see TraceListener#traceSectionHeader
   */
  protected synchronized void traceSectionHeader(String id){}
  /**
   * @param id id
   * @see TraceListener#traceSectionFooter
   */
  protected synchronized void traceSectionFooter(String id){}
  /**
   * @see TraceListener#endTracing
   */
  protected void endTracing() {}
}
