package com.ibm.commerce.depchecker.trace;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Message interface for this framework.
 * <br>Message are logged to the Tracer and in turn are consumed at each listener
 * that is registered with the controller. This is the initial stage that a
 * entity interacts with during trace.
 *
 * @see       TraceController
 * @see       TraceListener
 */
public class Tracer
{
private static final String COPYRIGHT =
  " Licensed Materials - Property of Examplesoft " +
  "(c) Copyright Examplesoft Ltd 1997, 2002." +
  "  All Rights Reserved." +
  "   US Government Users Restricted Rights - Use, duplication or " +
  " disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";


  /**
   * Global controller instance.
   * <br>Each tracer is registered with a controller. Entries and Sections are forwarded to the
   * controller. The controller propagates of logging messages throughout the system.
   *
   * @see TraceController#TraceController
   */
  private TraceController d_controller;
  /**
   * Store for active TraceSection instances, keyed by section name.
   *
   * @see TraceSection
   */
  private Hashtable d_sections   = new Hashtable();
  /**
   * Indicator for the current single mode TraceSection existing.
   * <br>There is at most a single "live" section that is the target of all TraceEntry messages.
   * This value contains the name of the section if set.
   *
   * @see TraceEntry
   * @see #beginSectionMode
   */
  private String        d_sectName = null;

  /**
   * Origin.
   * <br>Prepares the Tracer by adding itself to the controller. This instance is now privileged to
   * send logging information.
   *
   * @param controller A TraceFramework controller.
   *
   * @see TraceController
   */
  public Tracer(TraceController controller)
  {
    d_controller = controller;
    d_controller.registerTracer(this);
  }
  /**
   * Propagation message dispatch.
   * <br>The entry is passed to the controller. If a section mode is active the entry is
   * redirected into that section.
   *
   * @param entry The TraceEntry instance to be logged.
   *
   * @see TraceListener#trace
   * @see TraceListener#traceSection
   */
  public synchronized void trace(TraceEntry entry)
  {
    if ( d_sectName == null )
      d_controller.processTraceEntry(entry);
    else
      traceIntoSection(d_sectName, entry);
  }
  /**
   * Branch whereby all subsequent invocations of the Tracer.trace method
   * will be channeled into the section that has been activated.
   * <br>TraceSection mode will affect the TraceSection that was identified using <code>name</code>.
   * If any section is active at the time a call to this method is made then that section is ended.
   *
   * @param  name scalar String indicating the name of the section.
   * @return <code>false</code> if a section with the described name already exists.
   *
   * @see #endSection
   */
  public boolean beginSectionMode(String name)
  {
    // safe rites...
    if ( d_sections.containsKey(name) ) return false;

    // create
    d_sections.put(name, new TraceSection(name));

    // disable old 1, enable new 1
    if ( d_sectName != null )
      endSection(d_sectName);

    // set to active
    d_sectName = name;
    return true;
  }
  /**
   * Section creation message.
   * <br>Activates or more specifically adds a section to the framework. This is how an error or
   * delimited section is logged.
   *
   * @param  name String giving the name of the section being created
   * @return <code>false</code> if a section with the description given already exists
   */
  public boolean beginSection(String name)
  {
    // safe rites...
    if ( d_sections.containsKey(name) ) return false;

    d_sections.put(name, new TraceSection(name));
    return true;
  }
  /**
   * Retires the TraceSection described, hands it to the controller and removes it from this tracer.
   *
   * @param  name String describing the section
   */
  public void endSection(String name)
  {
    // disable old 1
    if ( d_sectName != null && d_sectName.equals(name) )
      d_sectName = null;

    // process movement of section to processor thread
    d_controller.processTraceSection((TraceSection)d_sections.get(name));
     d_sections.remove(name);
  }
  /**
   * Adds data into the previously activated named section
   * Does not require that section mode be active.
   *
   * @param  name Name of section being traced.
   * @param  entry Instance of TraceEntry to be traced into the named section.
   */
  public void traceIntoSection(String name, TraceEntry entry)
  {
    ( (TraceSection)d_sections.get(name) ).trace(entry);
  }
  /**
   * Flushing operation dispatch.
   * <br>Ends every outstanding section, handing each to the controller.
   *
   * @see #endSection
   */
  void flush()
  {
    // fetch all outstanding sections
    Enumeration sections = d_sections.keys();
    while ( sections.hasMoreElements() )
      endSection((String)sections.nextElement());
  }
  /**
   * Method responds to the death of this object.
   * <br>Finalization is not guaranteed, so you
   * <strong>must call Tracer.flush() before you exit</strong>.
   * <br>Method overrides Object.finalize().
   */
  protected void finalize() throws Throwable {
    flush();
    super.finalize();
  }
}
