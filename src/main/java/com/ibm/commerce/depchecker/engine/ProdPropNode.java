/*
 * Resolves one product property value from a CheckResults object, using the product and property
 * name this node holds. setProduct and setResults must be called before hasException or
 * getPropValue, because both read d_results and d_product.
 */
package com.ibm.commerce.depchecker.engine;

import java.util.Hashtable;

/**
  * This class looks up the value of the specified product property, for the
  * PropNode, in CheckResults.  
  **/
class ProdPropNode extends ValuePropNode {
    private static final String COPYRIGHT =
        " Licensed Materials - Property of Example Vendor (c) Copyright" +
        " Example Vendor 1997, 2002.  All Rights Reserved." +
        "   US Government Users Restricted Rights - Use, duplication or " +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    protected String d_product;
    protected CheckResults d_results;

    void setProduct(String product) {
        d_product = product;
    }

    void setResults(CheckResults results) {
        d_results = results;
    }

    protected boolean hasException (){
        Hashtable products = d_results.getProductExceptions(d_product);

        // A product with no exception table counts as having no exception for any property.
        if (products != null) {
            if (products.get(d_propName) != null) {
                return true;
            }
        }       

        return false;
    }

    protected String getPropValue() throws DepCheckException {
        // A recorded exception for this property ends the lookup with an unchecked exception
        // instead of returning a value.
        if (hasException()) {
            throw new RuntimeException();
        }

        return d_results.getProductProperties(d_product).getProperty(d_propName);
    }
}
