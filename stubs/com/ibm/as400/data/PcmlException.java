/*
 * Stand-in for the iSeries Toolbox: a PCML document or program call that
 * fails.
 */
package com.ibm.as400.data;

public class PcmlException extends Exception {
    public PcmlException(String message) {
        super(message);
    }
}
