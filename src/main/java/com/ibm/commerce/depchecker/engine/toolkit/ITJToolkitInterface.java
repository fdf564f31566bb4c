/*
 * Answers the same toolkit queries through one native helper. A single static RegistryObject holds
 * the root and the key name as state, so each registry read sets the key name and then reads while
 * locked on that object. The drive, free-space, admin and environment queries go straight to
 * Jfile.getCPP(). registryKeyExists is built on registryGetValue and registryGetChildren and tries
 * three tests in turn.
 */
package com.ibm.commerce.depchecker.engine.toolkit;

import com.ibm.commerce.depchecker.common.StringUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.DriveObject;
import unnamed.Jfile;
import unnamed.RegistryObject;

public class ITJToolkitInterface implements ToolkitInterface
{
    private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    // Win32 predefined registry root handles
    private static final int HKCR = 0x80000000;
    private static final int HKCU = 0x80000001;
    private static final int HKLM = 0x80000002;
    private static final int HKUS = 0x80000003;
    /**
     * Shared by all instances; the root and the key name stay on it between calls, so a root
     * chosen through one instance applies to all of them.
     */
    private static RegistryObject registry = new RegistryObject();
    private static Hashtable hkeyMap = null;
    static {
        hkeyMap = new Hashtable();
        hkeyMap.put("HKEY_CLASSES_ROOT", new Integer(HKCR));
        hkeyMap.put("HKEY_CURRENT_USER", new Integer(HKCU));
        hkeyMap.put("HKEY_LOCAL_MACHINE", new Integer(HKLM));
        hkeyMap.put("HKEY_USERS", new Integer(HKUS));
    }

    public ITJToolkitInterface()
    {
    }

    public void registrySetRoot(String root) {
        // An unknown root name yields null from the map, and unboxing it throws
        // NullPointerException.
        registry.setKeyRoot(((Integer)hkeyMap.get(root)).intValue());
    }

    public Object registryGetValue(String key)
    {
        Object o;
        // getValue reads back the key name set here, so both steps must run under the same lock,
        // or another thread could swap the key in between.
        synchronized (registry) { //check threads share the registry object
            registry.setKeyName(key);
            o = registry.getValue();
        }
        // A null from getValue is never returned; it becomes a RuntimeException.
        if (o == null)
            throw new RuntimeException("Key " + key + " has no value or doesn't exist");
        else {
            return o;
        }
    }

    public Enumeration registryGetChildren(String key) {
        Vector children;
        synchronized (registry) {
            registry.setKeyName(key);
            children = registry.enumerate();
        }
        // A null result is replaced by an empty Vector, so callers always get an enumeration.
        if (children == null) {
            children = new Vector();
        }

        return children.elements();
    }

    public boolean registryKeyExists(String key) {
        // Runs three tests, each only if the earlier ones failed: a non-empty string value, then
        // any child keys, then the key's last segment listed among its parent's children, which
        // catches empty keys. Any exception in a test, including a ClassCastException when the
        // value is not a String, just moves on to the next test.
        boolean exists=false;
        try {
            String value = (String)registryGetValue(key);

            if (!StringUtils.isEmptyString(value)) {
                exists = true;
            }
        }
        catch (Exception e) {
            ;//just means the key does not exist
        }

        if (exists == false) {
            try {
                Enumeration children = registryGetChildren(key);

                if (children.hasMoreElements()) {
                    exists = true;
                }
            }
            catch (Exception e) {
                ;//just means the key does not exist
            }
        }

        if (exists == false) {
            try {
                //key not found by value, check for empty key by it's name in the parent's children
                int pos = key.lastIndexOf("\\");
                if (pos >= 0) {
                    String parent = key.substring(0, pos);
                    String childName = key.substring(pos+1);
                    Enumeration children = registryGetChildren(parent);
                    while (children.hasMoreElements()) {
                        if (childName.equals(children.nextElement())) {
                            exists = true;
                            break;//found child key name in parent's children, key exists (empty)
                        }
                    }
                }
            }
            catch (Exception e) {
                ;//just means the key does not exist
            }
        }

        return exists;
    }

    /**
     * return all fixed partitions
     */
    public String[] filesystemGetNames() {
        // Keeps the drives whose type code is 3, in getDrives order; with none, the array is
        // empty.
        Vector drives = Jfile.getCPP().getDrives();
        DriveObject[] drivesArray = new DriveObject[drives.size()];
        ArrayList partitions = new ArrayList();
        drives.toArray(drivesArray);

        for (int i = 0; i < drivesArray.length; i++) {
            if (drivesArray[i].getType() == 3) {
                partitions.add(drivesArray[i].getName());
            }
        }
        String[] driveNames = new String[partitions.size()];
        partitions.toArray(driveNames);
        return driveNames;
    }

    /**
     * return all removable partitions
     */
    public String[] filesystemGetRemovable() {
        // Same scan as filesystemGetNames, but it keeps type code 5.
        Vector drives = Jfile.getCPP().getDrives();
        DriveObject[] drivesArray = new DriveObject[drives.size()];
        ArrayList partitions = new ArrayList();
        drives.toArray(drivesArray);

        for (int i = 0; i < drivesArray.length; i++) {
            if (drivesArray[i].getType() == 5) {
                partitions.add(drivesArray[i].getName());
            }
        }

        String[] driveNames = new String[partitions.size()];
        partitions.toArray(driveNames);
        return driveNames;
    }

    public long filesystemGetFreespace(String fileSystemName) {
        // The native result is cast to long before it is returned.
        return (long) (Jfile.getCPP().getDiskFreeSpace(fileSystemName));
    }

    public boolean securityIsAdmin() {
        return Jfile.getCPP().isAdministrator();
    }

    public String environmentGet(String var) {
        return Jfile.getCPP().getEnvironmentVariable(var);
    }
}
