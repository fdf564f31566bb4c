package com.ibm.commerce.depchecker.common;

/**
 * The StringParser class walks through a single line of text, returning
 * whitespace-separated words, substrings up to markers and single
 * characters while keeping track of the current position.
 * <P>
 * A null parameter for construction is treated as the empty string.
 */
public class StringParser
{
	private static final String COPYRIGHT =
		" Licensed Materials - Property of Northwind Systems (c) Copyright "+
		"Northwind Systems 1997, 2002.  All Rights Reserved. "+
		"  US Government Users Restricted Rights - Use, duplication or "+
		" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	private String line;
	private int point;

   /**
	* Constructor to instance this parser with the line of text to be
	* processed.
    *
    * @param line the text to be parsed
	*/
	public StringParser(String line)
	{
		this.line = StringUtils.safeString(line);
		point = 0;
	}

   /**
	* Returns the non-whitespace tokens one at a time. The first invocation
	* resolves to the first non-whitespace token in the String. A null pointer
	* cannot be returned to the caller, but an empty one is always a possible
	* result.
	*
	* @return String non-whitespace token to return to user
	* @see #StringParser
	*/
	public String nextWord()
	{
		skipWhitespace();
		int i = point;
		while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
			i++;
		}
		int p = point;
		point = i;
		return i == line.length() ?
			line.substring(p) :
			line.substring(p, i);
	}

	/**
	 * Commences parsing with the current character being the next
	 * non-whitespace character.
	 *
	 * @pre Current point positioned at beginning of series of whitespace.
	 * @post Current point at beginning first non-whitespace token and all
	 *		 consecutive whitespace skipped.
	 */
	public void skipWhitespace()
	{
		while (point < line.length() && Character.isWhitespace(line.charAt(point))) {
			point++;
		}
	}

   /**
    * Retrieves the token as series of all characters up to the next occurence
	* of the specified marker. The search begins immediately from the current
	* point. If the marker is not found, an exception is thrown. The
	* current point is positioned at the end of the token when this method
	* exits.
	*
	* @pre Length of marker is <= length of remaining string
	* @pre Current point positioned in string // implicit
	* @post Current point positioned in string for subsequent parsing
	* @post Token is a substring of the original string, subscope determined
	*       precisely by endMarker
	* @param endMarker
    * @return String the substring
    */
	public String parseTo(String endMarker)
	{
		String retval = line.substring(point, line.indexOf(endMarker, point));
		point += retval.length();
		return retval;
	}

	/**
	 * Commences parsing such that the current character is the first
	 * character designated in the specified String.
	 *
	 * @pre Current point positioned in string.
	 * @pre Positioning marker occurs at least once in the string.
	 * @post Current point positioned in string for subsequent parsing.
	 * @post Only non-string data has been discarded.
	 * @param match the token indicating where parsing should continue.
	 * throws IndexOutOfBoundsException If marker cannot be found
	 */
	public void skipTo(String match)
	{
		int location = line.indexOf(match, point);
		if (location < 0) {
			throw new IndexOutOfBoundsException("Can't find "+match);
		}
		point = location;
	}

   /**
	* Expects to find the token at the current point. If the token is not
	* there, must-expect exception is thrown.
	*
	* @pre Length of marker is <= length of remaining string
	* @pre Current point positioned in string // implicit
	* @post Current point positioned in string for subsequent parsing
	* @param match
    */
	public void skipOver(String match)
	{
		if (line.substring(point).length() < match.length()) {
			throw
				new RuntimeException(
					"No room left for "+match+" in string");
		}
		int i = 0;
		while (i < match.length()) {
			if (line.charAt(point+i) != match.charAt(i)) {
				break;
			}
			i++;
		}
		if (i < match.length()) {
			throw
				new RuntimeException(
					"Not at location of "+match+" in string");
		}
		point += match.length();
	}

	/**
	 * This method behaves the same as the one accepting a String parameter,
	 * but for a single character.
	 *
	 * @post Current point has moved past the matched character
	 * @param match
     */
	public void skipOver(char match)
	{
		if (line.substring(point).length() < 1) {
			throw
				new RuntimeException(
					"No room left for "+match+" in string");
		}
		if (line.charAt(point) != match) {
			throw
				new RuntimeException(
					"Not at location of "+match+" in string");
		}
		if (point < line.length()) {
			point++;
		}
	}

	/**
	 * Streams the remainder of the unparsed string contents into a new String
	 * object, then returns that String to the caller.
	 *
	 * @pre The current point is positioned in the subject string.
	 * @post Current point in parser is end of string.
	 * @return String
	 */
	public String parseToEnd()
	{
		int p = point;
		point = line.length();
		return line.substring(p);
	}

	/**
	 * Peeks to return the current character without changing state. If no
	 * more characters are available for peek then a RuntimeException is
	 * thrown.
	 *
	 * @return char
	 * @see #lastChar
	 */
	public char nextChar()
	{
		try {
			return line.charAt(point);
		}
		catch (StringIndexOutOfBoundsException e) {
			throw new RuntimeException("No more characters");
		}
	}

	/**
	 * Return the last character read (i.e., the character before the current
	 * position).
	 *
	 * @return char
	 *@pre The current position is not at the beginning of the string.
	 */
	public char lastChar()
	{
		if (point < 1) {
			throw new RuntimeException("No last character");
		}
		return line.charAt(point-1);
	}
}
