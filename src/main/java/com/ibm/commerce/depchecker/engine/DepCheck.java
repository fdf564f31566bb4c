package com.ibm.commerce.depchecker.engine;

import com.ibm.commerce.depchecker.engine.toolkit.ToolkitInterface;
import com.ibm.commerce.depchecker.trace.Tracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * DepCheck is the entry point for creating and running depcheck rules.  A new
 * DepCheck object should be instantiated using one of the two provided
 * constructors. DepCheck objects should not be reused with multiple depfiles
 * or when any changes to the depfiles have been made.  A Tracer object, a
 * depfile (as a File or an InputStream) and the class name of a toolkit
 * implementing ToolkitInterface are passed to the constructor.  The check
 * method returns a CheckResults object, which can be queried for the
 * properties of the products specified in the depfile.
 * <br><br>The following code provides an illustration of how to use DepCheck
 * and how to retrieve the value of the execTools property for the Foundation
 * product:
 * <br><br>
 * <code>
 * try {<br>
 * DepCheck d = new DepCheck(new File("path/to/depfile"), tracer,
 * "toolkit.ClassName");<br>
 * CheckResults cs = d.check();<br>
 * System.out.println(<br>
 * cs.getProductProperties("Foundation").getProperty("execTools"));<br>
 * } catch (DepCheckException e) {<br>
 * } catch (FileNotFoundException e) {<br>
 * }
 * </code>
 * @see com.ibm.commerce.depchecker.engine.CheckResults
 * @see com.ibm.commerce.depchecker.trace.Tracer
 * @see com.ibm.commerce.depchecker.trace.TraceEntry 
 **/
public class DepCheck {
    private static final String COPYRIGHT =
        " Licensed Materials - Property of Example Vendor (c) Copyright" +
        " Example Vendor 1997, 2002.  All Rights Reserved." +
        "   US Government Users Restricted Rights - Use, duplication or " +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Poll interval for the parse thread, so check() returns up to about a second after that
     * thread ends.
     */
    private static final int THREAD_SLEEP = 1000;  //rest each second

    /**
     * The parse thread reads this stream to the end and closes it, so each DepCheck can run
     * check() only once.
     */
    private InputStream d_input;
    private Tracer d_log;
    private ToolkitInterface d_toolkit;

    /**
     * This constructor takes an InputStream reading a valid depfile,
     * a Tracer object and the class name of the toolkit.  If an exception
     * occurs during initialization, a DepCheckException will be thrown.  
     * @param input An InputStream reading a valid depfile.
     * @param log A Tracer object, with the desired verbosity and packaging level.
     * @param toolkit The class name of the toolkit to instantiate.
     * @exception com.ibm.commerce.depchecker.engine.DepCheckException if a
     * problem occurs when instantiating the toolkit object.
     **/
    public DepCheck(InputStream input, Tracer log, String toolkit)
            throws DepCheckException {
        d_input = input;
        d_log = log;

        //reflectively instantiate the specified toolkit
        try{ 
            // The class must be on the classpath, have a public no-argument constructor and
            // implement ToolkitInterface. Any failure, including the cast or a null name, is
            // wrapped in DepCheckException.
            Class kitClass = Class.forName(toolkit);
            d_toolkit = (ToolkitInterface) kitClass.newInstance();
        } catch (Exception e) {
            //the depfile won't be read, so release it
            try {
                // The caller never gets this object, so nothing else could close the stream.
                input.close();
            } catch (IOException ioe) {}
            throw new DepCheckException(e);
        }
    }

    /**
     * This constructor takes a File referring to a valid depfile,
     * a Tracer object and the class name of the toolkit.
     * @param file A File object referring to a valid depfile.
     * @param log A Tracer object, with the desired verbosity and packaging level.
     * @param toolkit The class name of the toolkit to instantiate.
     * @exception com.ibm.commerce.depchecker.engine.DepCheckException if a
     * problem occurs when instantiating the toolkit object.
     * @exception java.io.FileNotFoundException if <code>file</code> cannot be found
     **/
    public DepCheck(File file, Tracer log, String toolkit)
            throws DepCheckException, FileNotFoundException {

        // If the file is missing, nothing is opened. If the toolkit fails, the other constructor
        // closes the stream opened here.
        this(new FileInputStream(file), log, toolkit);
    }

    /**
     * The check method is the entry point for executing all depcheck rules.
     * A Parse Thread is started, which starts Check Threads operating on the
     * Check Results object returned by an invocation of this method.  This
     * method blocks until the parse thread has exited.
     * @exception com.ibm.commerce.depchecker.engine.DepCheckException if an error occurs.
     **/
    public CheckResults check() throws DepCheckException {
        // Each call gets fresh results. Failures of single rules are recorded here rather than
        // thrown.
        CheckResults results = new CheckResults(d_log);
        ParserThread p = new ParserThread(d_input, d_log, d_toolkit, results);

        p.start();

        // Interrupts are swallowed, so interrupting the caller does not cut the wait short.
        while (p.isAlive()) {
            try {
                Thread.sleep(THREAD_SLEEP);
            } catch (InterruptedException e) { 
                //ignored; keep polling the parse thread.
            }
        }

        // Only errors that stop the whole parse get here. They were caught on the parse thread and
        // are rethrown on the caller's thread.
        if (p.foundException()) {
            throw p.getException();
        }

        // On success the parse thread only exits once results.isFinished() holds, so every check
        // has reported.
        return results;
    }
}
