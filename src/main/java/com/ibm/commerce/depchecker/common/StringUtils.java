package com.ibm.commerce.depchecker.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Provides additional String utilities.
 */
public class StringUtils
{
	private static final String COPYRIGHT =
		" Licensed Materials - Property of Northwind Systems (c) Copyright "+
		"Northwind Systems 1997, 2002.  All Rights Reserved. "+
		"  US Government Users Restricted Rights - Use, duplication or "+
		" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	//ensures a non-null string is returned; if the parameter string is null,
	//this method returns an empty string
	public static String safeString(String s) {
	    return s != null ? s : "";
	}

	/**
	 * Takes the incoming string and extracts a full or partial free-format
	 * version (if one is present): the first run of digits separated by
	 * single dots. Returns "0" if no version is found.
	 *
	 * @param unclippedVersion the version string to be clipped
	 */
	public static String clipVersion(String unclippedVersion)
	{
		StringBuffer clippedVersion = new StringBuffer();
		boolean digitSpotted = false;
		String validChars = ".";
		if (unclippedVersion == null) {
			return "0";
		}
		char lastWritten = ' ';
		for (int i = 0; i < unclippedVersion.length(); i++) {
			char c = unclippedVersion.charAt(i);
			if (Character.isDigit(c)) {
				clippedVersion.append(c);
				lastWritten = c;
				digitSpotted = true;
			}
			else if (digitSpotted && validChars.indexOf(c) == 0) {
				if (validChars.indexOf(lastWritten) == 0) {
					break;
				}
				clippedVersion.append(c);
				lastWritten = c;
			}
			else if (digitSpotted) {
				break;
			}
		}
		if (validChars.indexOf(lastWritten) == 0) {
			clippedVersion.setLength(clippedVersion.length()-1);
		}
		if (clippedVersion.length() == 0) {
			clippedVersion.append(0);
		}
		return clippedVersion.toString();
	}

	/**
	 * Trims the string of whitespace (trailing or leading) during the returns.
	 *
	 * @param str the string to trim
	 */
	public static String trim(String str)
	{
		if (isEmptyString(str)) {
			return "";
		}
		return str.trim();
	}

	/**
	 * Checks for equality in string match.
	 *
	 * @param str1
	 * @param str2
	 */
	public static boolean equals(String str1, String str2)
	{
		if (str1 == null) {
			if (str2 == null) {
				return true;
			}
			return false;
		}
		return str1.equals(str2);
	}

	/**
	 * Checks for equality in string start.
	 *
	 * @param str1
	 * @param str2
	 */
	public static boolean startsWith(String str1, String str2)
	{
		if (str1 == null) {
			if (str2 == null) {
				return true;
			}
			return false;
		}
		return str1.startsWith(str2);
	}

	/**
	 * Checks for equality in string end.
	 *
	 * @param str1
	 * @param str2
	 */
	public static boolean endsWith(String str1, String str2)
	{
		if (str1 == null) {
			if (str2 == null) {
				return true;
			}
			return false;
		}
		return str1.endsWith(str2);
	}

	/**
	 * Returns the part of the string after the first occurence of the start
	 * marker, clipped before the following occurence of the stop marker.
	 *
	 * @param str
	 * @param start
	 * @param stop
	 * @see #clipAfter
	 * @see #clipBefore
	 */
	public static String clipBetween(String str, String start, String stop)
	{
		return
			clipBefore(
				clipAfter(str, start),
				stop);
	}

	/**
	 * Returns the part of the string before the first occurence of the
	 * marker; the string is returned unchanged if the marker is missing or
	 * at its start. A marker of "$" strips trailing line breaks instead.
	 *
	 * @param str
	 * @param marker
	 */
	public static String clipBefore(String str, String marker)
	{
		if (isEmptyString(str)) {
			return "";
		}
		if (isEmptyString(marker)) {
			return str;
		}

		if (marker.equals("$")) {
			while (str.endsWith("\n") || str.endsWith("\r")) {
				str = str.substring(0, str.length()-1);
			}
			return str;
		}
		else if (marker.equals("\\$")) {
			marker = "$";
		}
		else if (marker.equals("\\\\$")) {
			marker = "\\$";
		}

		int i = str.indexOf(marker);
		if (i > 0) {
			return str.substring(0, i);
		}

		return str;
	}

	/**
	 * Returns the part of the string after the first occurence of the
	 * marker; the string is returned unchanged if the marker is missing.
	 *
	 * @param str
	 * @param marker
	 */
	public static String clipAfter(String str, String marker)
	{
		if (isEmptyString(str)) {
			return "";
		}
		if (isEmptyString(marker)) {
			return str;
		}
		int i = str.indexOf(marker);
		if (i >= 0) {
			return str.substring(i+marker.length());
		}
		return str;
	}

	/**
	 * Removes all instances of the marker from the string and returns the
	 * result as a new string object.
	 *
	 * @param str the string to search within
	 * @param staticMarker the string to remove
	 * @return String the resulting string
	 */
	public static String removeAll(String str, String staticMarker)
	{
		if (isEmptyString(str)) {
			return "";
		}
		if (isEmptyString(staticMarker)) {
			return str;
		}
		int i = str.indexOf(staticMarker);
		if (i == -1) {
			return str;
		}
		StringBuffer b = new StringBuffer();
		int j = 0;
		while (i != -1) {
			b.append(str.substring(j, i));
			j = i + staticMarker.length();
			i = str.indexOf(staticMarker, j);
		}
		b.append(str.substring(j));
		return b.toString();
	}

	/**
	 * Replaces all instances of the marker in the string with newString and
	 * returns the result as a new string object.
	 *
	 * @param str the string to search/replace within
	 * @param staticMarker the string to be replaced
	 * @param newString the replacement text
	 * @return String the replaced string
	 */
	public static String replaceAll(String str, String staticMarker, String newString)
	{
		if (isEmptyString(str)) {
			return "";
		}
		if (isEmptyString(staticMarker)) {
			return str;
		}
		newString = safeString(newString);

		int i = str.indexOf(staticMarker);
		if (i < 0) {
			return str;
		}
		StringBuffer b = new StringBuffer();
		int j = 0;
		while (i != -1) {
			b.append(str.substring(j, i));
			b.append(newString);
			j = i + staticMarker.length();
			i = str.indexOf(staticMarker, j);
		}
		b.append(str.substring(j));
		return b.toString();
	}

	/**
	 * Extracts the digit-characters from the specified string.
	 *
	 * @param str
	 * @return String
	 */
	public static String getDigits(String str)
	{
		str = safeString(str);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) {
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Returns true IFF the referenced string is null or refers to a string
	 * object of length 0.
	 *
	 * @param str string to be tested for emptiness
	 * @return boolean
	 * @see #isValidString
	 */
	public static boolean isEmptyString(String str)
	{
		return (str == null || str.length() == 0) ? true : false;
	}

	/**
	 * Returns true IFF the referenced string contains one or more characters.
	 *
	 * @param str
	 * @return boolean
	 * @see #isEmptyString
	 */
	public static boolean isValidString(String str)
	{
		return (str == null || str.length() == 0) ? false : true;
	}

	/**
	 * Takes the incoming text and a grepped string and matches them up
	 */
	public static String simpleGrep(String text, String pattern)
	{
		if (text.length() < pattern.length()) {
			return "";
		}

		GrepToken [] tokens = new GrepToken[1];
		tokens[0] = new GrepToken(pattern, false, false);

		return grep(text, tokens);
	}

	/**
	 * Based on the tokens performs grep patterns like '|', '$', '^'
	 */
	public static String grep(String text, String pattern)
	{
		if (text.length() < pattern.length()) {
			return "";
		}

		return grep(text, tokenize(pattern));
	}

	/**
	 * Returns the whole lines of the text that match any of the tokens
	 */
	public static String grep(String text, GrepToken [] tokens)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		text = safeString(text);

		try {
			BufferedReader br = new BufferedReader(new StringReader(text));
			String lastLine = null;

			while (br.ready() && (lastLine = br.readLine()) != null) {
				boolean matched = false;

				for (int i = 0; i < tokens.length; i++) {

					if (tokens[i] == null || tokens[i].getKey() == null) {
						continue;
					}

					String grep = tokens[i].getKey();
					boolean start = tokens[i].getMatchStart();
					boolean end = tokens[i].getMatchEnd();

					if (grep == null) {
						matched = false;
					}
					else if (start && end) {
						matched = lastLine.equals(grep);
					}
					else if (start) {
						matched = lastLine.startsWith(grep);
					}
					else if (end) {
						matched = lastLine.endsWith(grep);
					}
					else {
						matched = lastLine.indexOf(grep) >= 0;
					}

					if (matched) {
						break;
					}
				}

				if (matched) {
					pw.println(lastLine);
				}
			}
		} catch (IOException e) {
			//ignore this since we can't reasonably handle it
		}

		return sw.toString();
	}

	/**
	 * Separates the grep string into individual tokens based upon delimiters
	 * '|'
	 * '$'
	 * '^'
	 * If escaped these characters are literal
	 */
	public static GrepToken [] tokenize(String pattern)
	{
		ArrayList list = new ArrayList();
		StringBuffer lastSet = new StringBuffer();
		boolean usedBackslash = false;
		boolean matchStart = false;
		boolean matchEnd = false;

		for (int i = 0; i < pattern.length(); i++) {
			String c = pattern.substring(i,i+1);

			if (usedBackslash) {
				if (c.equals("\\")
						|| c.equals("|")
						|| c.equals("^")
						|| c.equals("$")) {
					lastSet.append(c);
				}
				//escaped special characters are kept literally, others dropped
				usedBackslash = false;
			}
			else if (c.equals("\\")) {
				usedBackslash = true;
			}
			else if (c.equals("|")) {
				//have found a separator, mark end and move on
				list.add(new GrepToken(lastSet.toString(), matchStart, matchEnd));
				lastSet.setLength(0);
				matchStart = false;
				matchEnd = false;
			}
			else if (c.equals("^")) {
				//have found a matchstart if empty, mark start and move on
				if (lastSet.length() == 0) {
					matchStart = true;
					continue;
				}

				//assume a literal
				lastSet.append(c);
			}
			else if (c.equals("$")) {
				//have found a matchend
				matchEnd = true;
			}
			else if (!matchEnd) {
				//assumed this should be added to the current pattern set
				lastSet.append(c);
			}
		}

		//add the last token string if it has value
		if (lastSet.length() > 0) {
			list.add(new GrepToken(lastSet.toString(), matchStart, matchEnd));
		}

		GrepToken [] tokens = new GrepToken[list.size()];

		return (GrepToken [])list.toArray(tokens);
	}
}
