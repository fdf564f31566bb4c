package com.ibm.commerce.depchecker.engine;

/**
  * Expression node that is true when both its left and right children are.
  **/
class AndNode extends ExpressionNode {
    private static final String COPYRIGHT =
        " Licensed Materials - Property of Example Vendor (c) Copyright" +
        " Example Vendor 1997, 2002.  All Rights Reserved." +
        "   US Government Users Restricted Rights - Use, duplication or " +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    boolean evaluate() throws DepCheckException {
        return getLeftChild().evaluate() && getRightChild().evaluate();
    }
}
