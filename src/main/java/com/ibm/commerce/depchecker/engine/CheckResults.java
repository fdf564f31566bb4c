package com.ibm.commerce.depchecker.engine;

import com.ibm.commerce.depchecker.trace.PayManagerFormatter;
import com.ibm.commerce.depchecker.trace.TraceEntry;
import com.ibm.commerce.depchecker.trace.Tracer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

/**
 * class to store and query results of property checks
 *
 */
public class CheckResults
{
    private static final String COPYRIGHT = 
    " Licensed Materials - Property of Example Vendor (c) Copyright Example" +
    " Vendor Corporation 1997, 2002.  All Rights Reserved.   US Government" +
    " Users Restricted Rights - Use, duplication or  disclosure restricted" +
    " by GSA ADP Schedule Contract with Example Vendor Corp.";

    private static final String LINESEP =
            System.getProperty("line.separator");
    /**
     * Maps each product to the Vector of properties whose checks have not yet completed.
     */
    private Hashtable d_registeredChecks = new Hashtable();
    /**
     * Maps each product to the Properties of values its checks returned.
     */
    private Hashtable d_products         = new Hashtable();
    /**
     * Maps each product to a Hashtable of property to the Throwable its check threw.
     */
    private Hashtable d_exceptions       = new Hashtable();
    private Tracer    d_log              = null;

    /**
     * public getter for prod property
     * @param prod to get properties for
     * @return property list
     */
    public Properties getProductProperties( String prod )
    {
        return (Properties)(d_products.get( prod ));
    }

    /**
     * public getter for product list
     * @return a sorted list of products known to this object
     */
    public String[] getProducts()
    {
        // Lists only products that have at least one value. A product whose checks all threw does
        // not appear.
        ArrayList al = new ArrayList();
        Enumeration prodKeys = d_products.keys();
        while( prodKeys.hasMoreElements() )
        {
            String tprod = (String)prodKeys.nextElement();
            al.add( tprod );
        }
        String[] prods = new String[ al.size() ];
        Object[] tmp = al.toArray();
        System.arraycopy( tmp, 0, prods, 0, prods.length );
        Arrays.sort( prods );
        return prods;
    }

    /**
     * public getter for product exceptions
     * @param prod product to list exceptions for
     * @return the exceptions of the product, keyed by property
     */
    public Hashtable getProductExceptions( String prod )
    {
        return (Hashtable)(d_exceptions.get( prod ));
    }

    /**
     * Constructor
     * @param tracer to log messages to
     */
    CheckResults( Tracer tracer )
    {
        d_log = tracer;
    }

    /**
     * package-private mutator, registers check for a specific product
     * @param prod
     * @param prop
     */
    synchronized void registerCheck( String prod, String prop )
    {
            // Log the fact that we're scheduling a check
        TraceEntry te = new TraceEntry( "check registered for " +
                                        prod + "," + 
                                        prop, PayManagerFormatter.INFO);
        d_log.trace( te );

            // Check and verify we aren't duplicating effort
        Vector checks = (Vector)d_registeredChecks.get( prod );
        if( checks == null )
        {
            checks = new Vector();
        }
        // A property may be registered again once its earlier check has completed, since
        // completion removes it from this list.
        if( checks.contains( prop ) )
        {
            throw new RuntimeException( "" + 
                    "Duplicate check registration of property " +
                prop + " for product " + prod );
        }

            // Add the property to our vector and store in hashtable
        checks.addElement( prop );
        d_registeredChecks.put( prod, 
                                checks );
    }

    /**
     * package-private mutator, sets the value of a given property
     * @param prod
     * @param prop
     * @param val
     */
    synchronized void setValue( String prod, String prop, String val )
    {
        String desc = "Check for " + prod + "," + prop;
        // Only the first line of a multiline value is logged, split on the platform line
        // separator. A value using another line ending is logged whole.
        if( val.indexOf( LINESEP ) > -1 )
        {
            desc += " returned multiline String beginning with: " + 
                val.substring( 0, val.indexOf( LINESEP ) );
        }
        else
        {
            desc += " returned : " + val;
        }
        TraceEntry te = new TraceEntry( desc, PayManagerFormatter.DATA );
        d_log.trace( te );
        // The value is stored before the check is marked complete, so if storing throws, the check
        // stays registered. The trace entry above is written either way.
        i_setValueForProduct( prod, prop, val );
        i_checkComplete( prod, prop );
    }

    /**
     * package-private mutator, sets an exception thrown in the process
     * of checking a given property
     * @param prod
     * @param prop
     * @param  t
     */
    synchronized void setException( String prod, String prop, Throwable t )
    {
        String desc = "Check for " + prod + "," + prop +
            " threw an exception";
        if( t instanceof DepCheckException )
        {
            DepCheckException de = (DepCheckException)t;
            // For a wrapped DepCheckException, the log text uses the wrapped exception's message
            // and stack trace. The exception stored for the product is still the one passed in.
            Throwable rt = t;
            String tmp = "";
            if( de.isWrappedException() )
            {
                tmp = desc + LINESEP + 
                     de.getWrappedException().getMessage();
                rt = de.getWrappedException();
            }
            else
            {
                tmp = desc + LINESEP + de.getMessage(); 
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter( sw );
            rt.printStackTrace( pw );
            desc = tmp + LINESEP + sw.toString();
        }
        TraceEntry te = new TraceEntry( desc, t, PayManagerFormatter.ERROR );
        d_log.trace( te );
        i_setExceptionForProduct( prod, prop, t );
        i_checkComplete( prod, prop );
    }

    /**
     * package-private query, checks whether all registered checks have
     * finished running
     * @return true if no registered check is outstanding
     */
    synchronized boolean isFinished()
    {
        // Also true before any check has been registered.
        if( d_registeredChecks.isEmpty() )
        {
            return true;
        }
        return false;
    }

    /**
     * private helper, determines if a property list has a value
     * for a prop by a given name
     * @param props
     * @param target
     * @return true if a value is present
     */
    private boolean i_propContainsName( Properties props, String target )
    {
        if( props.getProperty( target ) == null )
        {
            return false;
        }
        return true;
    }

    /**
     * private helper, sets the value of a given prop for a prod
     * @param prod
     * @param prop
     * @param val
     */
    private void i_setValueForProduct( String prod, String prop, String val )
    {
        if( !i_isRegistered( prod, prop ) )
        {
            throw new RuntimeException( "Unregistered set on property " + 
                prop + " for product " + prod + " requested" );
        }
        Properties props = getProductProperties( prod );
        if( props == null )
        {
            props = new Properties();

        }
            // Catch overwrites here
        if( i_propContainsName( props, 
                               prop ) )
        {
            throw new RuntimeException( "Duplicate attempt to set value for " +
                    "property " + prop + " in product " + prod );
        }
        props.put( prop, 
                   val );
        d_products.put( prod, 
                        props );
    }

    /**
     * private helper, sets the exception arising from checking
     * a given prop for a prod
     * @param prod
     * @param prop
     * @param t
     */
    private void i_setExceptionForProduct( String prod, String prop, Throwable t )
    {
        if( !i_isRegistered( prod, prop ) )
        {
            throw new RuntimeException( "Unregistered set on property " + 
                prop + " for product " + prod + " requested" );
        }
        Hashtable exceptions = getProductExceptions( prod );
        if( exceptions == null )
        {
            exceptions = new Hashtable();
        }
        if( exceptions.containsKey( prop ) )
        {
            throw new RuntimeException( "Duplicate attempt to set exception " +
                "for property " + prop + " in product " + prod );
        }
        exceptions.put( prop, 
                        t );
        d_exceptions.put( prod, 
                          exceptions );
    }

    /**
     * private helper, does some housekeeping when a test finishes
     * @param prod
     * @param prop
     */
    private void i_checkComplete( String prod, String prop )
    {
        Vector checks = (Vector)d_registeredChecks.get( prod );
        // Completing a check unregisters it, and a product with no checks left is removed. This is
        // what lets isFinished report true.
        checks.removeElement( prop );
        if( checks.size() == 0 )
        {
            d_registeredChecks.remove( prod );
        }
        else
        {
            d_registeredChecks.put( prod, 
                                    checks );
        }
        TraceEntry te = new TraceEntry( "Check for " + 
                                        prod + "," + prop +
                                        " completed", 
                                        PayManagerFormatter.INFO);
        d_log.trace( te );
    }

    /**
     * private helper, determines if a given check for existence of a
     * given prop for a prod is registered
     * @param prod
     * @param prop
     * @return true if registered
     */
    private boolean i_isRegistered( String prod, String prop )
    {
        return ((Vector)d_registeredChecks.get( prod ))
            .contains( prop );
    }

    /**
     * populate a string with all checks not run
     * @return the results
     */
    public synchronized String toString()
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter( sw );
        // Only checks still outstanding are listed, one product per line as "prod: prop1, prop2",
        // with properties in registration order. Product order follows the Hashtable and is not
        // fixed.
        Enumeration prodKeys = d_registeredChecks.keys();
        try
        {
            while( prodKeys.hasMoreElements() )
            {
                String prod = (String)prodKeys.nextElement();
                Vector v = (Vector)d_registeredChecks.get( prod );
                pw.print( prod + ": " );
                Enumeration props = v.elements();
                try
                {
                    while( props.hasMoreElements() )
                    {
                        pw.print( (String)props.nextElement() );
                        if( props.hasMoreElements() ) 
                        {
                            pw.print( ", " );
                        }
                    }
                }
                catch( NoSuchElementException nse ) {}
                pw.println();
            }
        }
        catch( NoSuchElementException nse ) {}
        return sw.toString();
    }



}
