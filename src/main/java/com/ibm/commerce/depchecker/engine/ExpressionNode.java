package com.ibm.commerce.depchecker.engine;

/**
  * This abstract class represents an Expression node object which is designed
  * to be used in forming trees to evaluate Boolean expressions.
  **/
abstract class ExpressionNode {
    private static final String COPYRIGHT =
        " Licensed Materials - Property of Example Vendor (c) Copyright" +
        " Example Vendor 1997, 2002.  All Rights Reserved." +
        "   US Government Users Restricted Rights - Use, duplication or " +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    private ExpressionNode d_leftChild = null;
    private ExpressionNode d_rightChild = null;

    abstract boolean evaluate() throws DepCheckException;

    void setRightChild (ExpressionNode right) {
        d_rightChild = right;
    }

    void setLeftChild (ExpressionNode left) {
        d_leftChild = left;
    }

    ExpressionNode getRightChild () {
        return d_rightChild;
    }

    ExpressionNode getLeftChild () {
        return d_leftChild;
    }
}
