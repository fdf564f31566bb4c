package com.ibm.commerce.depchecker.common;

import java.io.IOException;
import java.io.InputStream;

/**
 * One of these threads is forked on each output stream provided by a child
 * process on creation. Bytes read by the thread are buffered and conjoined
 * (in binding buffer) into a contiguous textual stream, so the thread is
 * configured on construction with a reference to the target buffer. A
 * reference to the child process is also provided, so that the thread may
 * terminate once the process reports that it is no longer alive.
 *
 * @see com.ibm.commerce.depchecker.common.ChildProcess
 */
class OutputThread extends Thread
{
	private static final String COPYRIGHT =
		" Licensed Materials - Property of Northwind Systems (c) Copyright "+
		"Northwind Systems 1997, 2002.  All Rights Reserved. "+
		"  US Government Users Restricted Rights - Use, duplication or "+
		" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	private InputStream d_iStream;
	private StringBuffer d_sBuffer;
	private ChildProcess d_parent;

    public OutputThread(InputStream inputStream,
						StringBuffer buffer,
						ChildProcess parent)
    {
		d_iStream = inputStream;
		d_sBuffer = buffer;
		d_parent = parent;
    }

	public void run()
	{
		int i = 0;
		byte [] b = new byte[1024];
		do {
			try {
				while ((i = d_iStream.read(b)) != -1) {
					String s = new String(b,0,i);
					d_sBuffer.append(s);
				}
			}
			catch (IOException e) {
			}
			Thread.yield();
		} while (d_parent.isAlive());
	}
}
