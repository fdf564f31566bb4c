package com.ibm.commerce.depchecker.engine;

/**
 * DepCheckException is a generic exception thrown by DepCheck and all of
 * its classes.  
 * @see com.ibm.commerce.depchecker.engine.DepCheck
 * @see com.ibm.commerce.depchecker.engine.CheckResults
 **/
public class DepCheckException extends Exception {
    private static final String COPYRIGHT =
        " Licensed Materials - Property of Example Vendor (c) Copyright" +
        " Example Vendor 1997, 2002.  All Rights Reserved." +
        "   US Government Users Restricted Rights - Use, duplication or " +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
        
    private Throwable d_wrappedException = null;    
    
    /**
    * This constructor takes a description of the exception that occurred
    * and sets the exception's message.
    * @param message String describing the exception that occurred.
    **/
    DepCheckException(String message) {
        super(message);
    }
    
    /**
    * This constructor accepts an exception that was encountered
    * and wraps it in this class.
    * @param e Exception that occurred.
    **/
    DepCheckException(Throwable e) {
        d_wrappedException = e;
    }
    
    /**
     * This method indicates whether or not this exception is simply
     * wrapping another exception.  This method returns <b>true</b> if 
     * an exception is wrapped.  Otherwise, it returns <b>false</b>.
     **/
    public boolean isWrappedException() {
        if (d_wrappedException != null) {
            return true;
        }
        
        return false;  
    }
    
    /**
    * This method returns the exception that this DepCheckException is wrapping.
    * Note that the method <code>isWrappedException</code> should be called 
    * before calling <code>getWrappedException</code>.  If this exception
    * is not wrapping another exception, then <b>null</b> will be returned.
    **/
    public Throwable getWrappedException() {
        return d_wrappedException;
    }
}
