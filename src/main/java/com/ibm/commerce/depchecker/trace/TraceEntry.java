package com.ibm.commerce.depchecker.trace;

import java.util.Date;

/**
 * Trace entity.
 * <br>The logged message is either a String or a Object with a String description.
 * Else a arbitrary chunk of info may be logged.
 *
 * @see       Tracer
 * @see       TraceEntry
 * @see       TraceSection
 */
public class TraceEntry
{
private static final String COPYRIGHT =
  " Licensed Materials - Property of Examplesoft " +
  "(c) Copyright Examplesoft Ltd 1997, 2002." +
  "  All Rights Reserved." +
  "   US Government Users Restricted Rights - Use, duplication or " +
  " disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

  /**
   * Message descriptor.
   *
   */
  private String d_msg;
  /**
   * TraceEntry abstraction level.
   * <br>Levels are evaluated by the TraceController. Entries at or above the level of a listener
   * are given to the listener for consumption.
   *
   * @see   Tracer#trace
   * @see   TraceSection#trace
   */
  private int    d_level;
  /**
   * TraceEntry creation time.
   * <br>If a TraceEntry is buffered it is necessary to preserve a historical event. If this where not
   * captured then messages consumed at later times would be imprecise.
   *
   */
  private Date   d_time;
  /**
   * Arbitrary object dump. Optionally associated with this TraceEntry.
   * Representative messages accompany the object itself to augment the dump. This is
   * permitting large structures to be dumped for later diagnosis.
   *
   */
  private Object d_object; // associated with message


  /**
   * Standard message based TraceEntry.
   * <br>Time is set to that of "right now".
   *
   * @param    msg              a  String
   * @param    level            an  int
   *
   * @see      Tracer#trace
   * @see      Tracer#traceIntoSection
   */
  public TraceEntry(String msg, int level)
  {
    d_msg    = msg;
    d_level  = level;
    d_time   = new Date();
    d_object = null;
  }
  /**
   * TraceEntry with arbitrary associated data.
   *
   * @param msg   String describing why a trace is being done.
   * @param obj   Object associated with the entry.
   * @param level TraceEntry abstraction level.
   *
   * @see   Tracer#trace
   * @see   TraceSection#trace
   */
  public TraceEntry(String msg, Object obj, int level)
  {
    this(msg, level);
    d_object = obj;
  }
  /**
   * TraceEntry abstraction level accessor.
   *
   * @return   an  int representing the TraceEntry level.
   *
   */
  public int getLevel()
  {
    return d_level;
  }
  /**
   * TraceEntry message.
   *
   * @return   a  String representation of the message.
   *
   */
  public String getMessage()
  {
    return d_msg;
  }
  /**
   * TraceEntry's logging time.
   *
   * @return   a  Date representing the time of occurrence.
   *
   */
  public Date getDate()
  {
    return d_time;
  }

  /**
   * TraceEntry associated object.
   * <br>This object is associated with a TraceEntry.
   *
   * @return   an  Object
   *
   */
  public Object getObject()
  {
    return d_object;
  }
}
