/*
 * Helpers that the tests share for running depfile text through DepCheck and reading back what it
 * produced. check builds a new Tracer over its own TraceController for each run, so runs share no
 * trace state. product and failure read one product's properties, or the exception recorded for
 * one property, out of the CheckResults, and write puts fixture files on disk for depfiles to
 * point at.
 */
package com.ibm.commerce.depchecker;

import com.ibm.commerce.depchecker.engine.CheckResults;
import com.ibm.commerce.depchecker.engine.DepCheck;
import com.ibm.commerce.depchecker.engine.DepCheckException;
import com.ibm.commerce.depchecker.trace.TraceController;
import com.ibm.commerce.depchecker.trace.Tracer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

/** Runs depfile text through DepCheck, as installers do. */
public class Depfile {
    /**
     * Class names of the two toolkits that check passes to DepCheck, which instantiates the one
     * named.
     */
    public static final String ITJ = "com.ibm.commerce.depchecker.engine.toolkit.ITJToolkitInterface";
    public static final String ISMP = "com.ibm.commerce.depchecker.engine.toolkit.ISMPToolkitInterface";
    /**
     * Package prefix that #function lines put in front of Tool::method(argumentCount).
     */
    public static final String TOOLS = "com.ibm.commerce.depchecker.tools.";

    public static CheckResults check(String text, String toolkit) throws DepCheckException {
        Tracer tracer = new Tracer(new TraceController());
        // The text is turned into bytes with the platform default charset.
        return new DepCheck(new ByteArrayInputStream(text.getBytes()), tracer, toolkit).check();
    }

    /** The properties of one product of a depfile run through the ITJ toolkit. */
    public static Properties product(String text, String product) throws DepCheckException {
        return check(text, ITJ).getProductProperties(product);
    }

    /** The message of the exception that a failed check recorded. */
    public static String failure(CheckResults results, String product, String property) {
        DepCheckException e = (DepCheckException) results.getProductExceptions(product).get(property);
        // A wrapped exception carries the tool's own message, such as MiscTool's "Both arguments
        // aren't integers", so that message is returned instead of the wrapper's.
        return e.isWrappedException() ? e.getWrappedException().getMessage() : e.getMessage();
    }

    public static File write(File dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        // Creates any missing parent directories, e.g. conf under the temporary directory for
        // conf/app.properties; its result is ignored because Files.write fails anyway if the
        // directory is absent.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }
}
