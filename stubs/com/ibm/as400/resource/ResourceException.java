/*
 * Stand-in for the iSeries Toolbox: a resource that can't be had.
 */
package com.ibm.as400.resource;

public class ResourceException extends Exception {
    public ResourceException(String message) {
        super(message);
    }
}
