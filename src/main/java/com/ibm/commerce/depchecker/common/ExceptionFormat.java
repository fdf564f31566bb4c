package com.ibm.commerce.depchecker.common;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Accepts the specified Throwable instance on construction, and translates it
 * into a String that can be retrieved when this object is directly treated
 * as a String (via toString).
 */
public class ExceptionFormat
{
	private static final String COPYRIGHT =
		" Licensed Materials - Property of Northwind Systems (c) Copyright "+
		"Northwind Systems 1997, 2002.  All Rights Reserved. "+
		"  US Government Users Restricted Rights - Use, duplication or "+
		" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	private String d_dump;

	public ExceptionFormat(Throwable t)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		d_dump = sw.toString();
	}

	public String toString()
	{
		return d_dump;
	}
}
