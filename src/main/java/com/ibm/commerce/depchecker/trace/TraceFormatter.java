package com.ibm.commerce.depchecker.trace;

/**
 * Strategy that turns trace entries and section delimiters into the text
 * that a listener writes.
 *
 * @see PayManagerFormatter
 * @see TraceListener
 */
public interface TraceFormatter
{
  /**
   * Formats a trace entry.
   * @param entry instance of TraceEntry
   * @return String of formatted trace message
   */
  String format(TraceEntry entry);
  /**
   * Formats the header of a section.
   * @param sectName section name
   * @return String that represents the formatted header
   */
  String formatSectionHeader(String sectName);
  /**
   * Formats the footer of a section.
   * @param sectName section name
   * @return String that represents the formatted footer
   */
  String formatSectionFooter(String sectName);
}
