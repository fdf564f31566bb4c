package com.ibm.commerce.depchecker.engine;

/**
  * ValuePropNode is a PropNode whose value is looked up by its property name
  * when the node is evaluated: in CheckResults for a product property, or
  * among the Java system properties.
  * @see com.ibm.commerce.depchecker.engine.ProdPropNode
  * @see com.ibm.commerce.depchecker.engine.JavaPropNode
  **/
abstract class ValuePropNode extends PropNode {
    private static final String COPYRIGHT =
        " Licensed Materials - Property of Example Vendor (c) Copyright" +
        " Example Vendor 1997, 2002.  All Rights Reserved." +
        "   US Government Users Restricted Rights - Use, duplication or " +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
}
