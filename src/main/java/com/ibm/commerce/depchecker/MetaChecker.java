/*
 * Runs a dependency check from the command line and prints what it finds. main takes the control
 * file from the first argument, or from pdinstall.ini on the classpath, and hands it to
 * checkSystem. checkSystem builds a DepCheck with a fresh Tracer and the toolkit interface class
 * name, then prints each product and its properties sorted by key. A single static TraceController
 * is shared by all instances, and each instance adds a listener that writes to its own trace file.
 */
package com.ibm.commerce.depchecker;

import com.ibm.commerce.depchecker.engine.CheckResults;
import com.ibm.commerce.depchecker.engine.DepCheck;
import com.ibm.commerce.depchecker.engine.DepCheckException;
import com.ibm.commerce.depchecker.trace.FileTracer;
import com.ibm.commerce.depchecker.trace.PayManagerFormatter;
import com.ibm.commerce.depchecker.trace.TraceController;
import com.ibm.commerce.depchecker.trace.Tracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Command-line wrapper around the DepCheck engine that runs a check and
 * prints the properties of every product found.
 *
 * @see com.ibm.commerce.depchecker.engine.DepCheck
 */
public class MetaChecker
{
	private static final String COPYRIGHT =
		" Licensed Materials - Property of Northwind Systems (c) Copyright "+
		"Northwind Systems 1997, 2002.  All Rights Reserved. "+
		"  US Government Users Restricted Rights - Use, duplication or "+
		" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	/**
	 * Passed to DepCheck as its third argument.
	 */
	private static final String INTERFACECLASS =
		"com.ibm.commerce.depchecker.engine.toolkit.ITJToolkitInterface";

	/**
	 * Shared by every instance and created lazily by the first constructor call.
	 */
	private static TraceController d_traceController = null;
	private static Tracer d_tracer = null;

	public MetaChecker()
	{
		// Only the first construction creates the controller and starts its thread, but every
		// construction registers another trace file listener.
		if (d_traceController == null) {
			d_traceController = new TraceController();
			d_tracer = new Tracer(d_traceController);
			(new Thread(d_traceController)).start();
		}
		initializeTracing();
	}

	public void checkSystem(InputStream controlFile)
	{
		CheckResults results = null;
		Tracer tracer = new Tracer(d_traceController);
		try {
			System.out.println("DepCheck running");
			DepCheck checker = new DepCheck(
								controlFile,
								tracer,
								INTERFACECLASS);
			results = checker.check();
		}
		catch (DepCheckException e) {
			// Any DepCheckException ends the process with status 1, so the loop below only ever
			// sees results from a check that returned.
			System.out.println("DepChecker threw exception: "+e);
			if (e.isWrappedException()) {
				Throwable t = e.getWrappedException();
				System.out.println(t.getMessage());
				t.printStackTrace(System.out);
			}
			else {
				e.printStackTrace(System.out);
			}
			System.exit(1);
		}
		finally {
			terminateTracing();
		}
		String [] products = results.getProducts();

		// A null product array prints nothing.
		for (int i = 0; products != null && i < products.length; i++) {
			System.out.println("*** "+products[i]);
			Hashtable props = results.getProductProperties(products[i]);

			//create an arraylist of the keys and then sort it
			ArrayList keyList = new ArrayList();
			// Keys are copied into a list because Hashtable enumeration order is unspecified;
			// sorting requires mutually comparable keys, and they are later cast to String.
			for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
				keyList.add(e.nextElement());
			}
			Collections.sort(keyList);

			//now dump the properties in alphabetical order
			for(Iterator k = keyList.iterator(); k.hasNext(); ) {
				String key = (String)k.next();
				String val = (String)props.get(key);
				System.out.println(key+" = "+val);
			}
			System.out.println("");
		}
	}

	private void initializeTracing() {
		int i = 0;
		String fname =
			"metacheck"+
			"_"+
			i+
			".trace";
		File f = new File(fname);
		// Picks the first unused name in the working directory; with metacheck_0.trace and
		// metacheck_1.trace present, i ends at 2 and metacheck_2.trace is used.
		while (f.exists()) {
			i++;
			fname =
				"metacheck"+
				"_"+
				i+
				".trace";
			f = new File(fname);
		}

		String path = f.getAbsolutePath();

		d_traceController.registerListener(
			new FileTracer(path, new PayManagerFormatter()));
	}

	private void terminateTracing() {
		d_traceController.terminateTracing();
	}

	public static void main(String[] args) {
		MetaChecker instance = new MetaChecker();
		InputStream controlFile = null;
		// Only args[0] is read; any further arguments are ignored.
		for (int i = 0; i < args.length; i++) {
			if (i == 0) {
				//control file is specified
				try {
					controlFile =
						new FileInputStream(new File(args[i]));
				}
				catch (FileNotFoundException e) {
					System.out.println("Couldn't find "+args[i]);
					System.exit(1);
				}
			}
		}
		if (controlFile == null) {
			// getSystemResource returns null when the resource is absent, so openStream then
			// throws, which lands in the catch and exits with status 1.
			try {
				controlFile =
					ClassLoader.getSystemResource(
						"pdinstall.ini").openStream();
			}
			catch (Exception e) {
				System.out.println(
					"Couldn't get control file from jar: "+e);
				System.exit(1);
			}
		}

		instance.checkSystem(controlFile);
		System.exit(0);
	}
}
