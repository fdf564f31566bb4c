/*
 * Keeps a name-keyed table of Constraint objects that callers register, test for, fetch and clear.
 * register rejects names already taken and any name that invalidName refuses, so each stored key
 * is nonempty, starts with an ASCII letter and holds none of S_INVALID_CHARS.
 */
package com.ibm.commerce.depchecker.engine;

import java.util.Hashtable;

/**
  * This class handles the registration, look up, and removal of the constraint
  * objects used by <code>DepCheck</code>.  Constraints are looked up by name 
  * and can be retrieved in order to be included in rules.
  **/
class ConstraintRegistry {
    private static final String COPYRIGHT =
        " Licensed Materials - Property of Example Vendor (c) Copyright" +
        " Example Vendor 1997, 2002.  All Rights Reserved." +
        "   US Government Users Restricted Rights - Use, duplication or " +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    private Hashtable constraints = new Hashtable();
    /**
     * Whitespace and the period are banned anywhere in a name, so "max.size" is rejected.
     */
    static final String S_INVALID_CHARS = " \b\t\n\f\r.";

    /**
     * The duplicate check runs first, so a taken name is reported as already registered even if it
     * is also invalid.
     */
    void register(String name, Constraint con) throws DepCheckException {
        if (constraints.containsKey(name)) {
            throw new DepCheckException(name + " is already registered");
        }

        if(invalidName(name)) {
            throw new DepCheckException(name + " is an invalid constraint "+
                                        "name");
        }

        constraints.put(name, con);
    }

    boolean isRegistered(String name) {
        return constraints.containsKey(name);
    }

    Constraint get(String name) {
        // Yields null for a name that was never registered or was cleared by reset.
        return (Constraint) constraints.get(name);
    }

    void reset() {
        constraints.clear();
    }
    
    boolean invalidName(String conName) {
        if (conName == null) {
            return true;
        }

        if (conName.length() < 1) {
            return true;
        }

        String letters = "abcdefghijklmnopqrstuvwxyz" +
                         "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        // A first character outside A-Z and a-z, such as the digit in "2cpu", makes the name
        // invalid.
        if (letters.indexOf(conName.charAt(0)) == -1) {
                return true;
        }

        for (int i = 0; i < ConstraintRegistry.S_INVALID_CHARS.length(); i++) {
            if (conName.indexOf(ConstraintRegistry.S_INVALID_CHARS.
                                charAt(i)) > -1) {
                return true;
            }
        }
        return false;
    }
}
