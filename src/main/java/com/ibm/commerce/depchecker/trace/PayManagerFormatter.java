package com.ibm.commerce.depchecker.trace;

import com.ibm.commerce.depchecker.common.ExceptionFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;

/**
 * Payments Manager formatter.
 */
public class PayManagerFormatter implements TraceFormatter
{
private static final String COPYRIGHT =
  " Licensed Materials - Property of Examplesoft " +
  "(c) Copyright Examplesoft Ltd 1997, 2002." +
  "  All Rights Reserved." +
  "   US Government Users Restricted Rights - Use, duplication or " +
  " disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

  /**
   * Provides a date format of HH:mm:ss.SSS.
   */
  private final static SimpleDateFormat TIMEFORMATTER =
    new SimpleDateFormat("HH:mm:ss.SSS");

  private final static String LINESEP = System.getProperty("line.separator");

  public final static int MIN_LEVEL      = 0;
  public final static int INFO           = 1;
  public final static int ENTER_METHOD   = 2;
  public final static int EXIT_METHOD    = 3;
  public final static int ENTER_STATE    = 4;
  public final static int EXIT_STATE     = 5;
  public final static int DATA           = 6;
  public final static int INPUT          = 7;
  public final static int EXCEPTION      = 8;
  public final static int DEBUG          = 9;
  public final static int ERROR          = 10;
  public final static int FATAL          = 11;
  public final static int MAX_LEVEL      = 12;

  private static final String LEVELNAMES[] = {
    "[MIN_LEVEL   ]",
       "[INFO        ]",
       "[ENTER_METHOD]",
       "[EXIT_METHOD ]",
       "[ENTER_STATE ]",
       "[EXIT_STATE  ]",
       "[DATA        ]",
       "[INPUT       ]",
       "[EXCEPTION   ]",
       "[DEBUG       ]",
       "[ERROR       ]",
       "[FATAL       ]",
       "[MAX_LEVEL   ]" };

  /**
   * Formats the trace message by appending header to the logged item and its content.
   * If the item is an exception, it will be formatted from an ExceptionFormat object.
   * @param entry instance of TraceEntry
   * @return String of formatted trace message
   * @see TraceFormatter#format
   */
  public String format(TraceEntry entry)
  {
    String h = i_getHeader(entry);
    StringBuffer buffer = new StringBuffer();

    buffer.setLength(0);                         // reset buffer
    i_formatIntoBuffer(h, entry.getMessage(), buffer);

    if ( entry.getObject() != null ) {
      Object obj = entry.getObject();
      if ( obj instanceof Throwable ) {
        // expand message by using ExceptionFormat class
        String message = new ExceptionFormat((Throwable)obj).toString();
        i_formatIntoBuffer(i_getPad(h), message, buffer);
      } else {
        i_formatIntoBuffer(i_getPad(h), obj.toString(), buffer);
      }
    }

    return buffer.toString();
  }

  /**
   * Returns the header of a section.
   * @param sectName section name
   * @return String that represents the formatted header
   * @see TraceFormatter#formatSectionHeader
   */
  public String formatSectionHeader(String sectName)
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append(LINESEP)
    .append(LINESEP)
    .append("*************** ")
    .append(sectName)
    .append(" ***************")
    .append(LINESEP);

    return buffer.toString();
  }

  /**
   * Returns the footer of a section.
   * @param sectName section name
   * @return String that represents the formatted footer.
   * @see TraceFormatter#formatSectionFooter
   */
  public String formatSectionFooter(String sectName)
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("*************** ").append(sectName).append(" ***************")
    .append(LINESEP)
    .append(LINESEP);

    return buffer.toString();
  }
  /**
   * Returns the formatted header from the entry object in order to append to the logged item and its content.
   * @param entry instance of TraceEntry
   * @return String that represents the header
   */
  private String i_getHeader(TraceEntry entry)
  {
    StringBuffer buffer = new StringBuffer();

    // format: "[HH:mm:ss.SSS] [LEVEL] "
    buffer.append("[");
    buffer.append(TIMEFORMATTER.format(entry.getDate()));
    buffer.append("] ");
    buffer.append(LEVELNAMES[entry.getLevel()]);
    buffer.append(" ");
    return buffer.toString();
  }

  /**
   * Returns a padding for the related trace message based on the length of parameter <i>aString</i>.
   * Padding is derived from header length.
   * @param aString String to be padded
   * @return String representing the padding
   */
  private String i_getPad(String aString)
  {
    StringBuffer buffer = new StringBuffer();

    for ( int i = 0; i < aString.length(); i++ )
      buffer.append(' ');

    return buffer.toString();
  }
  /**
   * Formats a trace message and stores it in a StringBuffer object.
   * @param aHeader header
   * @param aString string message
   * @param aStringBuffer java.lang.StringBuffer
   */
  private void i_formatIntoBuffer(String aHeader, String aString,
                                  StringBuffer aStringBuffer)
  {
    String pad = i_getPad(aHeader);
    int linecount = 0;
    if (aString.equals("")) aString = " ";

    try
    {
      BufferedReader reader     = new BufferedReader(new StringReader(aString));
      String aLine = reader.readLine();

      for ( ; aLine != null; aLine = reader.readLine() ) {
        if ( linecount == 0 )
          aStringBuffer.append(aHeader); // first line
        else
          aStringBuffer.append(pad);

        aStringBuffer.append(aLine);
        aStringBuffer.append(LINESEP);
        linecount++;
      }
    }
    catch (IOException ioE){}
  }
}
