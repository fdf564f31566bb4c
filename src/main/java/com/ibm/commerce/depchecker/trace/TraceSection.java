package com.ibm.commerce.depchecker.trace;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <br>Segment of messages that are delimited.
 * This Object is created by the Tracer.beginSection method and is
 * exported via the Tracer.endSection method.
 *
 * @see TraceEntry
 * @see TraceSection
 * @see TraceListener
 */
public class TraceSection
{
private static final String COPYRIGHT =
  " Licensed Materials - Property of Examplesoft " +
  "(c) Copyright Examplesoft Ltd 1997, 2002." +
  "  All Rights Reserved." +
  "   US Government Users Restricted Rights - Use, duplication or " +
  " disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

  /**
   * Ordered collection of TraceEntry objects.
   *
   */
  private Vector d_body = new Vector();
  /**
   * Section name.
   */
  private String d_name;

  /**
   * TraceSection constructor taking a scalar valued name.
   * @param    name name
   */
  public TraceSection(String name)
  {
    d_name = name;
  }
  /**
   * TraceEntry instance.
   * <br>The entry is stored.
   *
   * @param entry TraceEntry to be stored.
   *
   * @see   TraceEntry
   */
  public void trace(TraceEntry entry)
  {
    d_body.addElement(entry);
  }
  /**
   * Section name Accessor method.
   *
   * @return String name of the section.
   */
  public String getName()
  {
    return d_name;
  }
  /**
   * Container iterator for TraceEntry objects registered against this object.
   * <br>Each TraceEntry stored internally is presented sequentially.
   *
   * @return an  Enumeration of TraceEntry objects
   *
   * @see   TraceSection#trace
   * @see   TraceEntry
   */
  Enumeration entries()
  {
    return d_body.elements();
  }
}
