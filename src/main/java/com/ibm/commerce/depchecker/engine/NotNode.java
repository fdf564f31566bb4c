/*
 * Negates an operand of an expression tree: evaluate() reads only the right child, so the operand
 * has to be hung on the right, and any left child is ignored.
 */
package com.ibm.commerce.depchecker.engine;

/**
  * Expression node that negates the term hung on its right.
  **/
class NotNode extends ExpressionNode {
    private static final String COPYRIGHT =
        " Licensed Materials - Property of Example Vendor (c) Copyright" +
        " Example Vendor 1997, 2002.  All Rights Reserved." +
        "   US Government Users Restricted Rights - Use, duplication or " +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    boolean evaluate() throws DepCheckException {
        return !getRightChild().evaluate();
    }
}
