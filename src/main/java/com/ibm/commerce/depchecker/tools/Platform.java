package com.ibm.commerce.depchecker.tools;

import java.io.File;

/*
 * Class representation for Platform Utilities
 */
public class Platform {
    private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    // Return true if we are on Windows.
    public static boolean isWindows() {
        return File.separatorChar == '\\';
    }

    // Return true if we are not on Windows.
    public static boolean isUnix() {
        return !isWindows();
    }
}
