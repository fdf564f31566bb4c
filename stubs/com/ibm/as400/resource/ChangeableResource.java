/*
 * Stand-in for the iSeries Toolbox: a resource of the iSeries whose
 * attributes are read by their IDs.
 */
package com.ibm.as400.resource;

public abstract class ChangeableResource {
    public abstract Object getAttributeValue(Object attributeID) throws ResourceException;
}
