/*
 * Wraps a registered Constraint so it can sit in an expression tree; evaluating the node just
 * delegates to that constraint.
 */
package com.ibm.commerce.depchecker.engine;

/**
 * Expression node that represents a registered constraint
 *
 */
class AliasNode extends ExpressionNode
{
    private static final String COPYRIGHT = 
    " Licensed Materials - Property of Example Vendor (c) Copyright Example" +
    " Vendor Corporation 1997, 2002.  All Rights Reserved.   US Government" +
    " Users Restricted Rights - Use, duplication or  disclosure restricted" +
    " by GSA ADP Schedule Contract with Example Vendor Corp.";

    protected Constraint d_constraint;

    void setConstraint( Constraint c )
    {
        d_constraint = c;
    }

    boolean evaluate()
    throws DepCheckException
    {
        // setConstraint must be called first, or d_constraint is null and this throws
        // NullPointerException.
        return d_constraint.evaluate();
    }
}
