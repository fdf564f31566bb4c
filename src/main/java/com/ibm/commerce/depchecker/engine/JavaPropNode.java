package com.ibm.commerce.depchecker.engine;

/**
  * This class looks up the value of the specified Java system property, for
  * the PropNode; a property that is not set has the value "".
  **/
class JavaPropNode extends ValuePropNode {
    private static final String COPYRIGHT =
        " Licensed Materials - Property of Example Vendor (c) Copyright" +
        " Example Vendor 1997, 2002.  All Rights Reserved." +
        "   US Government Users Restricted Rights - Use, duplication or " +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    protected String getPropValue() {
        return System.getProperty(d_propName, "");
    }
}
