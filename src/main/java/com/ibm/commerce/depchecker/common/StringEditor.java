package com.ibm.commerce.depchecker.common;

/**
 * Holds a String and edits it in place through repeated replacement. The
 * class maintains the current edit state of the String, which can be
 * fetched at any time via toString.
 * <P>
 * In the context of a StringEditor instance, specifying "null" as a parameter
 * has the same effect as specifying the empty string ("").
 *
 * @see #StringEditor
 */
public class StringEditor
{
	private static final String COPYRIGHT =
		" Licensed Materials - Property of Northwind Systems (c) Copyright "+
		"Northwind Systems 1997, 2002.  All Rights Reserved. "+
		"  US Government Users Restricted Rights - Use, duplication or "+
		" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	private String d_string;

    /**
     * StringEditor constructor that accepts a String object for modification.
     * A null parameter is treated as the empty string.
	 *
	 * @param text String to be edited
     */
    public StringEditor(String text)
    {
		d_string = StringUtils.safeString(text);
    }

	/**
	 * Searches the current String for element specified by 'swap',
	 * replacing it with that specified by 'repl'. Replacement is performed
	 * for every occurrence of 'swap'; the search resumes after the inserted
	 * replacement text.
	 *
	 * @param swap
	 * @param repl
	 * @see #toString
	 */
	public void replace(String swap, String repl)
	{
		swap = StringUtils.safeString(swap);
		repl = StringUtils.safeString(repl);
		if (swap.length() == 0) {
			return;
		}
		int i = d_string.indexOf(swap);
		int w = swap.length();
		while (i > -1) {
			if (repl == null) {
				d_string =
					d_string.substring(0, i)+
					d_string.substring(i+w);
				i = d_string.indexOf(swap);
			}
			else {
				d_string =
					d_string.substring(0, i)+
					repl+
					d_string.substring(i+w);
				i = d_string.indexOf(swap, i + repl.length());
			}
		}
	}

	/**
	 * Fetches the current state of the edits as a String object.
	 *
	 * @see #replace
	 * @see #StringEditor
	 * @return String
	 */
	public String toString()
	{
		return d_string;
	}
}
