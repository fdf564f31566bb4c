/*
 * Runs a dependency check of one depfile through the ISMP toolkit and prints what it found. The
 * toolkit's four services are set through static setters before DepCheck is built, because
 * DepCheck is handed only the toolkit's class name, not an instance. Trace goes through a
 * TraceController to a single buffering listener, and tracing is ended once check() returns. Each
 * product then prints its properties, followed by one line per failed property, with a wrapping
 * DepCheckException replaced by the exception it wraps.
 */
import com.ibm.commerce.depchecker.engine.CheckResults;
import com.ibm.commerce.depchecker.engine.DepCheck;
import com.ibm.commerce.depchecker.engine.DepCheckException;
import com.ibm.commerce.depchecker.engine.toolkit.ISMPToolkitInterface;
import com.ibm.commerce.depchecker.trace.BufferTracer;
import com.ibm.commerce.depchecker.trace.PayManagerFormatter;
import com.ibm.commerce.depchecker.trace.TraceController;
import com.ibm.commerce.depchecker.trace.Tracer;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Plays the ISMP wizard's part: sets its services on the ISMP toolkit, runs
 * the depfile named by the argument and prints every product's properties
 * and exceptions.
 * <br>java -cp target/depchecker.jar examples/IsmpCheck.java depfile
 */
public class IsmpCheck {
    public static void main(String[] args) throws Exception {
        ISMPToolkitInterface.setRegistryService(new Win32RegistryService());
        ISMPToolkitInterface.setFileService(new FileService());
        ISMPToolkitInterface.setSecurityService(new SecurityService());
        ISMPToolkitInterface.setSystemService(new SystemUtilService());

        TraceController controller = new TraceController();
        controller.registerListener(new BufferTracer(new PayManagerFormatter()));
        // args[0] is the depfile path; with no argument this throws ArrayIndexOutOfBoundsException
        // before any check runs.
        CheckResults results = new DepCheck(new File(args[0]), new Tracer(controller),
            "com.ibm.commerce.depchecker.engine.toolkit.ISMPToolkitInterface").check();
        controller.terminateTracing();

        String[] products = results.getProducts();
        for (int i = 0; i < products.length; i++) {
            System.out.println("*** " + products[i]);
            System.out.println(results.getProductProperties(products[i]));
            Hashtable exceptions = results.getProductExceptions(products[i]);
            // A product with no exceptions table iterates an empty key set, so only its properties
            // are printed.
            for (Enumeration e = exceptions == null ? new Hashtable().keys() : exceptions.keys(); e.hasMoreElements(); ) {
                String property = (String) e.nextElement();
                Throwable t = (Throwable) exceptions.get(property);
                // Only one level is unwrapped; an exception wrapped inside the wrapped one is
                // printed as it stands.
                if (t instanceof DepCheckException && ((DepCheckException) t).isWrappedException()) {
                    t = ((DepCheckException) t).getWrappedException();
                }
                System.out.println(property + " failed: " + t);
            }
        }
    }
}
