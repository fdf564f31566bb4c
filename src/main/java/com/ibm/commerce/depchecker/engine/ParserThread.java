package com.ibm.commerce.depchecker.engine;

import com.ibm.commerce.depchecker.common.StringParser;
import com.ibm.commerce.depchecker.engine.toolkit.ToolkitInterface;
import com.ibm.commerce.depchecker.tools.ToolInterface;
import com.ibm.commerce.depchecker.trace.PayManagerFormatter;
import com.ibm.commerce.depchecker.trace.TraceEntry;
import com.ibm.commerce.depchecker.trace.Tracer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
  * This class parses a depcheck production rules file into constraints,
  * functions and rules, and is responsible for providing the necessary data
  * to start CheckThreads.  Before attempting to start a Check Thread, however,
  * the constraints specified for the rule are evaluated.  If all constraints
  * are met, all variable substitutions are made, and either the value is
  * assigned or a Check Thread calling the registered function is started.
  * If the constraints are not met, the rule is not run.
  **/
class ParserThread extends Thread {
    private static final String COPYRIGHT =
        " Licensed Materials - Property of Example Vendor (c) Copyright" +
        " Example Vendor 1997, 2002.  All Rights Reserved." +
        "   US Government Users Restricted Rights - Use, duplication or " +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Pause between passes over unprocessed lines, and between polls of the results. It gives
     * check threads time to supply values later rules depend on.
     */
    private static final int SLEEP_MS = 1000; //rest 1 second before checking
                                              //again.

    private InputStream d_input;
    private CheckResults d_results;
    private Tracer d_log;
    private ToolkitInterface d_toolkit;
    /**
     * Set only by this thread. DepCheck reads it after isAlive() turns false, and thread
     * termination makes the write visible.
     */
    private DepCheckException d_exception = null;

    /**
     * Lines still to run, with the constraints of their enclosing "using" blocks already spliced
     * in.
     */
    private Vector d_lines           = new Vector();
    private ConstraintRegistry d_constraints = new ConstraintRegistry();
    private Hashtable d_functions     = new Hashtable();

    /**
     * Static and never reset, so once any instance enables it, later instances in the same JVM
     * also trace.
     */
    private static boolean debug = false;

    ParserThread (InputStream input, Tracer log, ToolkitInterface toolkit,
                  CheckResults results) {
        d_input = input;
        d_log = log;
        d_toolkit = toolkit;
        d_results = results;

        d_log.trace(new TraceEntry(
                             "Parsing input file for depcheck grammar",
                             PayManagerFormatter.INFO));

       //property might not always be set, so specify "0" as a default.
       if (!System.getProperty("ibm.depchecker.debug", "0").equals("0")) {
           d_log.trace(new TraceEntry(
                         "ParserThread debug trace enabled",
                          PayManagerFormatter.INFO));
           debug = true;
       }
    }

    ParserThread(File file, Tracer log, ToolkitInterface toolkit,
                 CheckResults results) 
            throws FileNotFoundException {
        this(new FileInputStream(file), log, toolkit, results); 
    }


    /**
      * The run method is the entry point into the parse thread.  The parse
      * thread parses the file, registers constraints and functions, and
      * processes the rules, spawning Check Threads as necessary.  Lines that
      * cannot be processed yet are retried until all are processed.  The
      * thread then waits until the CheckResults object is finished before
      * terminating.
      **/    
    public void run() {
       try {
           // The whole input is read and closed before any rule runs.
           i_parseFile();

           //Run as many times as necessary in order to handle imbedded
           //rules.
           while (d_lines.size() > 0) {
               // Each pass drops the lines it handled. A rule that returned false stays queued,
               // and the loop repeats until every line is gone.
               i_processLines();

                if (debug) {
                    d_log.trace(new TraceEntry(
                               "registered checks (parse): " + d_results,
                               PayManagerFormatter.DEBUG));
                    d_log.trace(new TraceEntry(linesToString(null),
                                PayManagerFormatter.DEBUG));
                }

               try {
                   Thread.sleep(SLEEP_MS);
               } catch (InterruptedException e) {}
           }

       } catch (DepCheckException e) {
           // The parse ends here without waiting for check threads already started.
           d_exception = e;
           return;
       } catch (Exception e) {
           //a read error, or a line that stopped the parse (such as an
           //unmatched "}") fails the check
           d_exception = new DepCheckException(e);
           return;
       }

       //wait until all checks have been resolved before exiting.
       while (!d_results.isFinished()) {
            if (debug) {
                d_log.trace(new TraceEntry(
                           "registered checks (wait): " + d_results,
                           PayManagerFormatter.DEBUG));
                d_log.trace(new TraceEntry(linesToString(null),
                            PayManagerFormatter.DEBUG));
            }

           try{
               // Polled once a second until every registered check has a value or an exception.
               Thread.sleep(SLEEP_MS);
           } catch (InterruptedException e) {}
       }
    }

    boolean foundException() {
        if (d_exception != null) {
            return true;
        }
        return false;
    }

    DepCheckException getException() {
        return d_exception;
    }

    //reads the input into the queue of lines to process
    private void i_parseFile() throws IOException {
        //hold prepended contraints
        Vector v = new Vector();

        // Decoded with the platform default charset.
        BufferedReader in = new BufferedReader(new InputStreamReader(d_input));
        String line = null;

        //Parse the input stream, collecting the constraints of "using"
        //blocks.  All other lines will be processed at evaluation time
        try {
            while ((line = in.readLine()) != null) {
                // Trimmed, so indentation does not affect the prefix tests below.
                line = line.trim();

                d_log.trace(new TraceEntry(
                                        "evaluating input line: " + line,
                                        PayManagerFormatter.INFO));

                // Each "using" pushes its constraint and the matching "}" pops it, so nested
                // blocks stack. "{" lines are simply skipped.
                if (line.startsWith("using")) {
                    i_addConstraint(line, v);
                    continue;

                } else if (line.startsWith("{") ||
                           line.startsWith(";") ||
                           (line.length() == 0)) {
                    continue;

                } else if (line.startsWith("}")) {
                    // A "}" with no open "using" throws NoSuchElementException, which run() turns
                    // into a failed check.
                    v.removeElement(v.lastElement());
                    continue;
                }

               //Insert any constraints and add this line to the queue.
               d_lines.addElement(i_insertConstraints(line, v));
            }
        } finally {
            in.close();
        }
    }

    /**
     * Keeps the text between the parentheses, trimmed, as the constraint name.
     */
    private void i_addConstraint(String line, Vector v) {
        StringParser parser = new StringParser(line);
        parser.skipTo("(");
        parser.skipOver("(");
        String constraint = parser.parseTo(")").trim();
        v.addElement(constraint);
    }

    /**
     * Example: with v = [a, b], "Foundation.execTools = x" becomes "Foundation.a.b.execTools = x".
     * Outer blocks come first.
     */
    private String i_insertConstraints(String line, Vector v) {
        StringBuffer constraints = new StringBuffer();
        Enumeration en = v.elements();

        if (en.hasMoreElements() == false) {
            return line;
        }

        while (en.hasMoreElements()) {
            constraints.append(".");
            constraints.append((String) en.nextElement());
        }

        //inserts constraints in the line after the product; a line without
        //one is left as it is, for the rule parser to reject
        int origin = line.indexOf(".");
        if (origin == -1) {
            return line;
        }
        StringBuffer newLine = new StringBuffer(line);
        newLine.insert(origin, constraints.toString());

        return newLine.toString();
    }

    /**
     * Handled lines are collected and removed after the loop, because removing them during the
     * enumeration would skip elements.
     */
    private void i_processLines() throws IOException, DepCheckException {
        Vector processed = new Vector();
        Enumeration en = d_lines.elements();

        while (en.hasMoreElements()) {
            String current = (String) en.nextElement();

            // Declarations run in file order within a pass. A rule earlier in the file than a
            // #function it calls fails (see i_startCheckThread).
            if (current.startsWith("#constraint")) {
                i_ProcessConstraint(current);
                processed.addElement(current);

            } else if (current.startsWith("#function")) {
                i_ProcessFunction(current);
                processed.addElement(current);

            } else if (current.startsWith(";") ||
                       (current.length() == 0)) {
                //skip
                processed.addElement(current);

            } else {
                if (i_processRule(current)) {
                    processed.addElement(current);
                }
            }
        }

        d_lines.removeAll(processed);
    }

    private void i_ProcessConstraint(String line) throws DepCheckException {
        StringParser s = new StringParser(line);

        s.skipOver("#constraint");

        String name = s.nextWord();
        s.skipWhitespace();

        String constraint = s.parseToEnd();

        // The expression is parsed against the results and the constraints registered so far.
        d_constraints.register(name, ConstraintParser.parse(constraint,
                               d_results, d_constraints));

        d_log.trace(new TraceEntry(
                       "registered constraint :" + name,
                       PayManagerFormatter.INFO));
    }

    private void i_ProcessFunction(String line) throws DepCheckException {
        StringParser s = new StringParser(line);
        s.skipOver("#function");

        String name = null;
        String classname = null;
        String methodname = null;
        int numArgs = -1;

        try {
            // Expected form: "#function name some.Class::method(2)". A malformed line, such as a
            // non-numeric argument count, ends up here.
            name = s .nextWord();
            s.skipWhitespace();
            classname = s.parseTo("::");
            s.skipOver("::");
            methodname = s.parseTo("(").trim();
            s.skipOver("(");
            numArgs = Integer.parseInt(s.parseTo(")").trim());
        } catch (RuntimeException e) {
            throw new DepCheckException("Invalid function declaration: " + 
                                        line);
        }

        try {
            // A later declaration with the same name replaces the earlier one.
            d_functions.put(name, i_getMethod(classname, methodname, numArgs));
        } catch (ClassNotFoundException e) {
            throw new DepCheckException("Class " + classname + " could not " +
                                        "be found: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new DepCheckException("method " + methodname + " which " +
                           "takes " + numArgs + " String parameters not found " +
                           "in class " + classname);
        } catch (InstantiationException e) {
                throw new DepCheckException("Class " + classname + " could " +
                                "not be instantiated");
        } catch (IllegalAccessException e) {
            throw new DepCheckException("Class " + classname + " could " +
                           "not be instantiated (illegal access)"); 

        } catch (Exception e) {
            //don't expect to catch anything here
            throw new DepCheckException("Unexpected exception: " +
                                        e.getMessage());
        }

        String newLine = System.getProperty("line.separator");
        StringBuffer message = new StringBuffer();

        message.append("registered function:");
        message.append(newLine);
        message.append("name       : " + name);
        message.append(newLine);
        message.append("classname  : " + classname);
        message.append(newLine);
        message.append("methodname : " + methodname);
        message.append(newLine);
        message.append("numArgs    : " + numArgs);
        message.append(newLine);

        TraceEntry t = new TraceEntry(message.toString(),
                                      PayManagerFormatter.INFO);

        d_log.trace(t);
    }

    /**
     * Returns true when the line is finished (run, skipped by its constraints, or recorded as
     * failed). Returns false to retry it on the next pass.
     */
    private boolean i_processRule(String line) throws DepCheckException {
        RuleParser rule = null;

        try {
            rule = new RuleParser(line);
        } catch (RuntimeException e) {
            d_log.trace(new TraceEntry(
                        "exception caught processing rule: " + line,
                        e, PayManagerFormatter.EXCEPTION));
            throw new DepCheckException("invalid rule syntax: " + line);
        }

        Enumeration constraintEnum = rule.constraints();
        Enumeration implicitEnum = rule.implicitConstraints(d_results);
        Vector constraints = new Vector();

        while (constraintEnum.hasMoreElements()) {
            constraints.addElement(d_constraints.get((String)
                                                    constraintEnum.nextElement()));
        }

        try {
            //rule can't be processed if constraints are not met or
            //if there are no results
            if (!i_evaluateConstraints(constraints.elements())) {
                // Explicit constraints not met: the rule is dropped for good and no result is
                // registered.
                return true;
            }

            //rule can't be processed if the implicit constraints are not met
            if (!i_evaluateConstraints(implicitEnum)) {
                // Goes to the RuntimeException handler below, which records the failure against
                // this product and property.
                throw new RuntimeException("implicit constraint can't be " +
                                           "satisfied due to previous errors");
            }

            i_startCheckThread(rule);

        //cover all recoverable cases where the rule could not be
        //processed.
        } catch (NullPointerException e) {
            // Taken to mean something the rule needs is not available yet, so the line is retried
            // next pass.
            return false;
        } catch (RuntimeException e) {
            //register all results as exceptions.  Return true since the rule
            //won't be evaluated again.
            d_results.registerCheck(rule.getProduct(), rule.getProperty());
            d_results.setException(rule.getProduct(),
                                   rule.getProperty(), e);
            return true;
        } catch (DepCheckException e) {
            d_log.trace(new TraceEntry("Uncaught exception evaluating rule: " +
                                       e.getMessage(),
                                       PayManagerFormatter.ERROR));
            // Ends the whole parse and fails the check.
            throw e;
        }

        return true;
    }

    private boolean i_evaluateConstraints (Enumeration en)
                                           throws DepCheckException {
        boolean cont = true;

        // Stops at the first false. An empty enumeration counts as met.
        while (en.hasMoreElements() && cont) {
            Constraint c = (Constraint) en.nextElement();
            cont = c.evaluate();
        }

        return cont;
    }

    private void i_startCheckThread(RuleParser rule) throws DepCheckException {
        String product   = rule.getProduct();
        String property  = rule.getProperty();

        // Registered before the value or thread exists, so the results know a check is pending.
        d_results.registerCheck(product, property);

        //make all the appropriate variable substitutions
        rule.substituteVariables(d_results);

        //check to see if we are handling this rule by an assignment or
        //a function call.
        if(rule.isAssignment()) {
            // Assignments resolve here on the parse thread without a check thread.
            d_results.setValue(product, property, rule.getValue());
            return;
        }

        String function = rule.getFunction();

        //functions have already been registered and stored in the function
        //table
        Method m = (Method) d_functions.get(function);

        // Not retried. The #function line must come earlier in the file than the rule.
        if (m == null) {
            throw new DepCheckException(function + " is an unregistered " +
                                        "function");

        }

        String [] args = rule.getParameters();

        StringWriter strWriter = new StringWriter();
        PrintWriter out = new PrintWriter(strWriter);

        out.println("Starting check thread with values:");
        out.println("product : " + product);
        out.println("property: " + property);
        out.println("function: " + function);

        for (int i = 0; i < args.length; i++) {
            out.println("arg[" + i + "]  : " + args[i]);

        }

        d_log.trace(new TraceEntry(strWriter.toString(),
                                   PayManagerFormatter.INFO));

        // start a new check thread.
        new CheckThread(product, property, m, args, d_results).start();
    }

    private Method i_getMethod(String className,
                               String methodName,
                               int numParameters) throws ClassNotFoundException,
                                                         NoSuchMethodException,
                                                         InstantiationException,
                                                         IllegalAccessException {

        Class c = Class.forName(className);

        // For AbstractTool subclasses, a throwaway instance receives the toolkit. Only what
        // setToolkit does with it outlasts this call.
        if (Class.forName("com.ibm.commerce.depchecker.tools.AbstractTool").
                      isAssignableFrom(c)) {
            ((ToolInterface) c.newInstance()).setToolkit(d_toolkit);
        }

        // Every parameter is a String, e.g. 3 gives (String, String, String). A negative count
        // throws, and i_ProcessFunction reports that as unexpected.
        Class [] parameters = new Class[numParameters];

        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = String.class;
        }

        // Finds public methods only, inherited ones included.
        Method m =   c.getMethod(methodName, parameters);

        return m;
    }

    /**
     * The id is an optional header line, left out when null or empty.
     */
    private String linesToString (String id) {
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);

        if((id != null) && (!id.equals(""))) {
            pWriter.println(id);
        }
        
        pWriter.println("Lines not processed:");

        Enumeration en = d_lines.elements();

        while(en.hasMoreElements()) {
            pWriter.println((String) en.nextElement());
        }

        return sWriter.toString();
    }
}
