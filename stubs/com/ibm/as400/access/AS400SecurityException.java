/*
 * Stand-in for the iSeries Toolbox: a refused access.
 */
package com.ibm.as400.access;

public class AS400SecurityException extends Exception {
    public AS400SecurityException(String message) {
        super(message);
    }
}
