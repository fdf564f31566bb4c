package com.ibm.commerce.depchecker.trace;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Operation Class correlating message activity between the
 * Tracer and TraceListeners. Runs in its own thread as a switch
 * between tracers and listeners.
 * <br>Maintains a Buffer of all TraceEntry and TraceSection objects that
 * is flushed at a fixed interval.
 *
 * @see     Tracer
 * @see     TraceListener
 * @see     TraceController
 * @see     TraceEntry
 * @see     TraceSection
 */
public class TraceController implements Runnable
{
private static final String COPYRIGHT =
  " Licensed Materials - Property of Examplesoft " +
  "(c) Copyright Examplesoft Ltd 1997, 2002." +
  "  All Rights Reserved." +
  "   US Government Users Restricted Rights - Use, duplication or " +
  " disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

  /**
   * Polling rate.
   * <br>Reduce this value if a responsive system is required at the cost of resources.
   */
  private static final int THREAD_SLEEP = 500; // .5 second

  /**
   * Object scratch pad.
   * <br>Entries are removed from the buffer once they have been replayed to each listener.
   *
   */
  private Vector d_inputBuffer = new Vector();
  /**
   * Registered store for all Tracers associated with this controller.
   * <br>Used to flush every tracer when tracing is terminated.
   *
   */
  private Vector d_tracers    = new Vector();
  /**
   * Registered Listeners.
   * <br>Each listener consumes the trace from this controller at specific levels.
   *
   * @see     TraceController#TraceController
   * @see     TraceController#registerListener
   */
  private Vector d_listeners   = new Vector();


  private boolean d_tracing = false;

  /**
   * Constructor.
   */
  public TraceController()
  {
    // set before the thread starts, so that a terminateTracing that comes
    // before run holds
    d_tracing = true;
  }
  /**
   * Method signaling the TraceController to shut down operations gracefully.
   */
  public synchronized void terminateTracing()
  {
    // Clearing the flag first lets run() leave its loop after its current sleep.
    d_tracing = false;
    // Runs under this object's lock, so processTraceEntry and processTraceSection cannot add
    // entries between the tracer flush and the final routing.
    i_flushTracing(); // consolidate/flush any messages left
    // in buffer
  }
  /**
   * Register the specified tracer with the controller.
   * <br>Returns <code>false</code> if .equals() succeeds.
   *
   * @param    tracer a  Tracer
   *
   * @return   boolean
   *
   */
  public boolean registerTracer(Tracer tracer)
  {
    // contains() compares with equals(), so an equal tracer is refused even if it is a different
    // instance.
    if ( d_tracers.contains(tracer) ) return false;

    d_tracers.addElement(tracer);
    return true;
  }
  /**
   * Registers the specified listener with this object.
   * <br>Returns <code>false</code> if .equals succeeds.
   *
   * @param    listener a  TraceListener
   *
   * @return   boolean
   *           <code>true</code> if the listener was added
   *
   */
  public boolean registerListener(TraceListener listener)
  {
    if ( d_listeners.contains(listener) ) return false;

    d_listeners.addElement(listener);
    return true;
  }
  /**
   * Contains the code that is executed in the thread.
   * All execution is directed toward the i_routeTraceMessages method.
   *
   * @see     Runnable#run
   */
  public void run()
  {
     // terminateTracing stops this loop. THREAD_SLEEP between each operation.
    while ( d_tracing ) {
      // route messages to all listeners
      if ( d_inputBuffer.size() > 0 )
        i_routeTraceMessages();

      // nap for .5 secs between each operation
      try { Thread.sleep(THREAD_SLEEP); }
      catch (InterruptedException e) {}
    } // while
  }
  /**
   * Package access only method for adding a TraceEntry to the
   * scratch pad. Data is held here until it can be processed
   * by each listener.
   * <br>Method called by each Tracer on every trace. <strong>Do not call this method
   * from anywhere else!</strong>.
   *
   * @param    entry a  TraceEntry
   *
   */
  synchronized void processTraceEntry(TraceEntry entry)
  {
    // Entries wait here up to THREAD_SLEEP (500 ms) until run() routes them, and this call blocks
    // while a routing pass holds the lock.
    d_inputBuffer.addElement(entry);
  }
  /**
   * Package access only method for adding a TraceSection to the
   * scratch pad. Sections are held here until such time as they
   * can be processed by each listener.
   * <br>Method called by each Tracer on every section end. <strong>Do not call
   * from anywhere else!</strong>.
   *
   * @param    section a  TraceSection
   *
   */
  synchronized void processTraceSection(TraceSection section)
  {
    // Sections share the entry buffer, so listeners receive entries and sections in the order they
    // were traced.
    d_inputBuffer.addElement(section);
  }
  /**
   * Visits each entry in the scratch pad and flushes data to each listener.
   *
   */
  private synchronized void i_routeTraceMessages()
  {
    // route trace messages
    Enumeration obs = d_inputBuffer.elements();
    // The add methods need the same lock, so nothing is added during this loop and
    // removeAllElements() cannot drop an unrouted message.
    while ( obs.hasMoreElements() )
      i_alertListeners(obs.nextElement());

    // discard all messages regardless of condition
    d_inputBuffer.removeAllElements();
  }
  /**
   * Synchronizes data from the message buffer with each listener.
   * <br>TraceEntry's are forwarded if the listener level is at or below
   * that of the TraceEntry. TraceSection objects are simply forwarded along.
   *
   * @param    obj              an  Object
   *
   */
  private synchronized void i_alertListeners(Object obj)
  {
    // present trace messages to our listeners for consumption
    Enumeration listeners = d_listeners.elements();
    // filter by level
    while ( listeners.hasMoreElements() ) {
      // Listeners are fed in registration order.
      TraceListener tl = (TraceListener)listeners.nextElement();

      if ( obj instanceof TraceEntry ) {
        // A lower listen level receives more: a listener at level 2 gets entries of level 2 and
        // above, but not level 1.
        if ( tl.getListenLevel() <= ((TraceEntry)obj).getLevel() )
          tl.trace((TraceEntry)obj);
      }
      else {
        // Only TraceEntry and TraceSection objects are ever buffered, so anything else here is a
        // section, and sections are not filtered by level.
        tl.traceSection((TraceSection)obj);
      }
    } // while
  }
  /**
   * Flushes each Tracer and any outstanding data within the messages
   * buffer.
   *
   */
  private void i_flushTracing()
  {
    // flush all tracers
    Enumeration tracers = d_tracers.elements();
    // Tracers are flushed before the final routing, so entries they add while flushing are routed
    // too.
    while ( tracers.hasMoreElements() )
         ((Tracer)tracers.nextElement()).flush();

    // messages are finally flushed on last routing
    i_routeTraceMessages();
  }
  /**
   * Method responds to the death of this object.
   * <br>By having known Tracers register we insure they are flushed upon the controllers
   * termination.
   * <br>Finalization is not guaranteed, so you
   * <strong>must call TraceController.terminateTracing() before you exit</strong>.
   * <br>Method overrides Object.finalize().
   */
  protected void finalize() throws Throwable
  {
    // Not synchronized; if terminateTracing() already ran, tracers are flushed again and whatever
    // is still buffered is routed.
    i_flushTracing();
    super.finalize();
  }
}
