/*
 * Holds a search key with two flags, set through the three-argument constructor or the setters and
 * read back as stored through the getters.
 */
package com.ibm.commerce.depchecker.common;

class GrepToken
{
	private static final String COPYRIGHT =
		" Licensed Materials - Property of Northwind Systems (c) Copyright "+
		"Northwind Systems 1997, 2002.  All Rights Reserved. "+
		"  US Government Users Restricted Rights - Use, duplication or "+
		" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	/**
	 * The no-argument constructor leaves the key null and both flags false until the setters are
	 * called.
	 */
	private String key = null;
	private boolean matchStart = false;
	private boolean matchEnd = false;

	GrepToken() { }

	/**
	 * Assigns through the setters, so any logic later added to them also applies here.
	 */
	GrepToken(String key, boolean matchStart, boolean matchEnd)
	{
		setKey(key);
		setMatchStart(matchStart);
		setMatchEnd(matchEnd);
	}

	public String getKey() { return key; }
	public boolean getMatchStart() { return matchStart; }
	public boolean getMatchEnd() { return matchEnd; }

	public void setKey(String key) { this.key = key; }
	public void setMatchStart(boolean matchStart) {
		this.matchStart = matchStart;
	}
	public void setMatchEnd(boolean matchEnd) { this.matchEnd = matchEnd; }

}
