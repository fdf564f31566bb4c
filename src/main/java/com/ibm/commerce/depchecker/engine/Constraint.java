package com.ibm.commerce.depchecker.engine;

/**
 * class to represent a particular constraint
 *
 */
class Constraint
{
    private static final String COPYRIGHT = 
    " Licensed Materials - Property of Example Vendor (c) Copyright Example" +
    " Vendor Corporation 1997, 2002.  All Rights Reserved.   US Government" +
    " Users Restricted Rights - Use, duplication or  disclosure restricted" +
    " by GSA ADP Schedule Contract with Example Vendor Corp.";

    private ExpressionNode d_tree = null;
    private Boolean value = null;

    Constraint( ExpressionNode tree )
    {
        d_tree = tree;
    }

    /**
     * evaluate constraint; the result is computed once and cached
     * @return the value of the constraint
     */
    boolean evaluate()
    throws DepCheckException
    {
        if( value == null )
        {
            value = new Boolean(d_tree.evaluate());    
        }
        return value.booleanValue();
    }
}
