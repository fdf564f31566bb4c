/*
 * Runs one reflective property check on its own thread and records the outcome in a shared
 * CheckResults. run() gets an instance of the method's declaring class unless the method is
 * static, fits the stored parameters to the method's arity, invokes it and stores the stringified
 * return value under the product and property pair. Any failure along the way is wrapped in a
 * DepCheckException and stored for the same pair instead.
 */
package com.ibm.commerce.depchecker.engine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * package-private thread class to run property checks
 *
 */
class CheckThread extends Thread
{
    private static final String COPYRIGHT = 
    " Licensed Materials - Property of Example Vendor (c) Copyright Example" +
    " Vendor Corporation 1997, 2002.  All Rights Reserved.   US Government" +
    " Users Restricted Rights - Use, duplication or  disclosure restricted" +
    " by GSA ADP Schedule Contract with Example Vendor Corp.";

    private String d_prod        = null;
    private String d_property    = null;
    private Method d_method      = null;
    private Object[] d_params    = null;
    private CheckResults d_results = null;
    /**
     * Set only by run() when the check fails.
     */
    private DepCheckException d_exception = null;

    /**
     * Constructor
     * @param prod
     * @param property
     * @param method
     * @param params
     * @param results
     */
    CheckThread( String prod, 
                 String property,
                 Method method,
                 Object[] params,
                 CheckResults results )
    {
        d_prod     = prod;
        d_property = property;
        d_method   = method;
        d_params   = params;
        d_results  = results;
        d_exception = null;
    }

    /**
     * Execute check thread
     */
    public void run()
    {
        Object target = null;
        try 
        {
            if( Modifier.isStatic( d_method.getModifiers() ) ) 
            {
                target = null;
            }
            else 
            {
                // A non-static check needs a fresh instance from the no-argument constructor; if
                // that fails, the generic catch below records it.
                target = d_method.getDeclaringClass().newInstance();
            }

            int numParams = d_method.getParameterTypes().length;
            int numParamsGiven = d_params.length;
            // Arguments are sized to the method, not to the given params: extras are dropped and
            // missing ones passed as null, e.g. a two-parameter method given one value gets (v,
            // null).
            Object[] args = new Object[numParams];
            for(int ndx=0; ndx<numParams; ndx++) 
            {
                if( ndx < numParamsGiven ) 
                {
                    args[ndx] = d_params[ndx];
                }
                else 
                {
                    args[ndx] = null;
                }
            }
            Object result = d_method.invoke( target, args );
            result = i_stringify( result );
            d_results.setValue( d_prod, 
                                d_property, 
                                (String)result );
        } 
        catch(InvocationTargetException ite) 
        {
            // Unwraps the reflective wrapper so the check method's own exception is recorded.
            d_exception = new DepCheckException( ite.getTargetException() );
        }
        catch(Exception e) 
        {
            String eName = e.getClass().getName();
            d_exception = new DepCheckException( eName + ": " + e.getMessage() );
        }
        if( d_exception != null ) 
        {
            d_results.setException( d_prod, 
                                    d_property, 
                                    d_exception );
        }
    }

    /**
     * String, Boolean, Integer and Float become their text; anything else falls to a plain cast,
     * so null stays null and other types throw ClassCastException, which run() records as a
     * failure.
     */
    private String i_stringify( Object toStr )
    {
        if( toStr instanceof String )
        {
            return (String)toStr;
        }
        else if( toStr instanceof Boolean )
        {
            return ((Boolean)toStr).toString();
        }
        else if( toStr instanceof Integer )
        {
            return ((Integer)toStr).toString();
        }
        else if( toStr instanceof Float )
        {
            return ((Float)toStr).toString();
        }
        else
        {
            return (String)toStr;
        }
    }

}
