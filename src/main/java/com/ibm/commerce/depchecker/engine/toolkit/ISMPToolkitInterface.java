/*
 * Routes the checker's toolkit queries (registry lookups, partition lists, free space, admin
 * check, environment variables) to installer services that a bean must first supply through the
 * static setters; until a service is set, its getter throws a RuntimeException. The services and
 * the lock are static, so all instances share them, while the registry root belongs to each
 * instance and must be picked with registrySetRoot before any registry call. Each public query
 * holds the one lock and rethrows service failures as a RuntimeException whose message names the
 * service.
 */
package com.ibm.commerce.depchecker.engine.toolkit;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ISMPToolkitInterface extends WizardBean implements ToolkitInterface
{
    private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    // registry root handles as used by the registry service
    private static final int HKCR = 1;
    private static final int HKCU = 3;
    private static final int HKLM = 4;
    private static final int HKUS = 5;

    /**
     * Stays -1 until registrySetRoot picks a root, and the registry calls pass it to the service
     * unchanged.
     */
    private int registryRoot = -1;
    /**
     * Maps the four root names to the handle numbers above; the static block fills it once, and
     * after that it is only read.
     */
    private static Hashtable hkeyMap = null;
    /**
     * Static, so calls from every instance are serialized; Java locks are reentrant, which lets
     * registryGetValue call registryKeyExists while it already holds this lock.
     */
    private static Object lock = new Object();

    static {
        hkeyMap = new Hashtable();
        hkeyMap.put("HKEY_CLASSES_ROOT", new Integer(HKCR));
        hkeyMap.put("HKEY_CURRENT_USER", new Integer(HKCU));
        hkeyMap.put("HKEY_LOCAL_MACHINE", new Integer(HKLM));
        hkeyMap.put("HKEY_USERS", new Integer(HKUS));
    }

    private static Win32RegistryService regServ = null;
    private static FileService fileServ = null;
    private static SecurityService secServ = null;
    private static SystemUtilService sysServ = null;
    /**
     * Each service is stored statically and shared by all instances; a later call replaces the
     * earlier service.
     */
    public static void setRegistryService(Win32RegistryService r) { regServ = r; }
    public static void setFileService(FileService f) { fileServ = f; }
    public static void setSecurityService(SecurityService s) { secServ = s; }
    public static void setSystemService(SystemUtilService s) { sysServ = s; }

    /**
     * Fails fast with a RuntimeException naming a setter, so a null service never reaches a query.
     */
    private static Win32RegistryService getRegistryService() {
        if (regServ == null)
            throw new RuntimeException("Registry service needs to be initialized by calling " +
                                       "setRegistry from an ISMP bean before the Depchecker starts");
        else
            return regServ;
    }

    private static FileService getFileService() {
        if (fileServ == null)
            throw new RuntimeException("File service needs to be initialized by calling " +
                                       "setFileService from an ISMP bean before the Depchecker starts");
        else
            return fileServ;
    }

    private static SecurityService getSecurityService() {
        if (secServ == null)
            throw new RuntimeException("Security service needs to be initialized by calling " +
                                       "setSecurityService from an ISMP bean before the Depchecker starts");
        else
            return secServ;
    }

    private static SystemUtilService getSystemService() {
        if (sysServ == null)
            throw new RuntimeException("System service needs to be initialized by calling " +
                                       "setSystemService from an ISMP bean before the Depchecker starts");
        else
            return sysServ;
    }

    /**
     * Returns the parent path: slashes become backslashes and everything before the last backslash
     * is kept, so "SOFTWARE/A/B" becomes "SOFTWARE\A\B" and then "SOFTWARE\A"; a key with no
     * separator gives "" because Math.max turns the -1 into 0, and null also gives "".
     */
    private String getPath(String fullKey) {
        if (fullKey == null) return "";
        fullKey = fullKey.replace('/', '\\');
        return fullKey.substring(0, Math.max(0, fullKey.lastIndexOf("\\")));
    }

    /**
     * Returns the last segment: "SOFTWARE/A/B" gives "B"; with no separator lastIndexOf is -1, so
     * the substring starts at 0 and the whole string comes back.
     */
    private String getKey(String fullKey) {
      if (fullKey == null) return "";
      fullKey = fullKey.replace('/', '\\');
      return fullKey.substring(fullKey.lastIndexOf("\\")+1);
    }

    public ISMPToolkitInterface()
    {
    }

    /**
     * A name not in hkeyMap yields null, and unboxing it throws NullPointerException, which leaves
     * the previous root in place.
     */
    public void registrySetRoot(String root) {
        registryRoot = ((Integer)hkeyMap.get(root)).intValue();
    }

    public Object registryGetValue(String key)
    {
        synchronized (lock) {
            // This check sits outside the try, so a missing key surfaces with this message instead
            // of the wrapped one below.
            if (!registryKeyExists(key)) {
                throw new RuntimeException("Key " + key + " doesn't exist");
            }
            String path = getPath(key);
            String name = getKey(key);
            try {
                Win32RegistryService reg = getRegistryService();
                // MULTI_SZ values are joined, separated by spaces
                String temp = "";
                int type = reg.getValueType(registryRoot, path, name);

                // 1 = string, 2 = expandable string
                if (type == 1 || type == 2) {
                    return reg.getStringValue(registryRoot, path, name, true);
                }
                // 7 = multi-string
                else if (type == 7) {
                    // Each string gets a trailing space and trim drops the last one, so {"a","b"}
                    // gives "a b" and an empty array gives "".
                    String[] vals = reg.getMultiStringValue(registryRoot, path, name);
                    for (int i = 0; i < vals.length; i++)
                        temp += vals[i] + " ";

                    return temp.trim();
                }
                // 3 = binary
                else if (type == 3) {
                    // The bytes are decoded with the platform default charset.
                    return new String(reg.getBinaryValue(registryRoot, path, name));
                }
                // 4 = 32-bit number
                else if (type == 4) {
                    return Integer.toString(reg.get32BitValue(registryRoot, path, name));
                }
                else
                    throw new RuntimeException("Unsupported registry value type: " + type);
            }
            catch (Exception e) {
                // Catches everything thrown in the try, including the unsupported-type exception
                // and an unset service, and rethrows it as one RuntimeException carrying the key,
                // the exception class and its message.
                throw new RuntimeException("Exception while retrieving the value of registry key " + key +
                                           ": " + e.getClass().getName() + ", " + e.getMessage());
            }
        }
    }

    public Enumeration registryGetChildren(String key) {
        synchronized (lock) {
            Vector children = new Vector();
            try {
                // The full key goes to the service without being split, unlike the value lookups;
                // any failure, such as a missing key or an unset service, is swallowed and yields
                // an empty enumeration.
                children.addAll(Arrays.asList(getRegistryService().getSubkeyNames(registryRoot, key)));
            }
            catch (Exception e) {
                //ignore, this will be the null children case
            }

            return children.elements();
        }
    }

    public boolean registryKeyExists(String key) {
        synchronized (lock) {
            boolean exists=false;

            try {
                // A key counts only when its parent path exists and is not empty; then either the
                // last segment is a value under that path or the whole key is itself a subkey, so
                // for "A\B" a value named B under A or a key A\B both give true.
                Win32RegistryService reg = getRegistryService();
                String path = getPath(key);
                String name = getKey(key);


                // we don't consider a registry key to exist if it is empty, so check
                // for empty here
                if (reg.keyExists(registryRoot, path) && !reg.isKeyEmpty(registryRoot, path)) {
                    // folder exists, now check for name existence
                    if (reg.valueExists(registryRoot, path, name))
                        // case where name is a value under path
                        exists = true;
                    else if (reg.keyExists(registryRoot, key))
                        exists = true;
                    // not a value, so see if name is a key under path (i.e., is it a branch)
                }
                // else the folder does not exist or is empty

                return exists;
            }
            catch (Exception e) {
                // Service failures, including an unset service, become a RuntimeException instead
                // of a false result.
                throw new RuntimeException("Exception while checking for existence of registry key " + key +
                                           ": " + e.getClass().getName() + ", " + e.getMessage());
            }
        }
    }

    /**
     * Asks the type of each partition and keeps those that report type 1, in the service's order;
     * with no matches the array is empty, and a ServiceException on any one partition aborts the
     * whole call.
     */
    public String[] filesystemGetNames() {
        synchronized (lock) {
            try {
                FileService fs = getFileService();
                String[] partitions = fs.getPartitionNames();
                ArrayList fixedPartitions = new ArrayList();
                for (int i = 0; i < partitions.length; i++) {
                    // partition type 1 = fixed disk
                    if (fs.getPartitionType(partitions[i]) == 1)
                        fixedPartitions.add(partitions[i]);
                }

                // toArray copies the list into this presized array in place.
                String[] drives = new String[fixedPartitions.size()];
                fixedPartitions.toArray(drives);

                return drives;
            }
            catch (ServiceException e) {
                throw new RuntimeException("file service exception: " + e.getMessage());
            }
        }
    }

    /**
     * Same scan as filesystemGetNames, but it keeps the partitions of type 2.
     */
    public String[] filesystemGetRemovable() {
        synchronized (lock) {
            try {
                FileService fs = getFileService();
                String[] partitions = fs.getPartitionNames();
                ArrayList removablePartitions = new ArrayList();
                for (int i = 0; i < partitions.length; i++) {
                    // partition type 2 = removable
                    if (fs.getPartitionType(partitions[i]) == 2)
                        removablePartitions.add(partitions[i]);
                }

                String[] drives = new String[removablePartitions.size()];
                removablePartitions.toArray(drives);

                return drives;
            }
            catch (ServiceException e) {
                throw new RuntimeException("file service exception: " + e.getMessage());
            }
        }
    }

    public long filesystemGetFreespace(String fileSystemName) {
        synchronized (lock) {
            try {
                // Returns the service's figure as it is, with no unit conversion here.
                return getFileService().getPartitionFreeSpace(fileSystemName);
            }
            catch (ServiceException e) {
                throw new RuntimeException("file service exception: " + e.getMessage());
            }
        }
    }

    public boolean securityIsAdmin() {
        synchronized (lock) {
            try {
                return getSecurityService().isCurrentUserAdmin();
            }
            catch (ServiceException e) {
                throw new RuntimeException("security service exception: " + e.getMessage());
            }
        }
    }

    public String environmentGet(String var) {
        synchronized (lock) {
            try {
                // Returns the service result unchanged; a ServiceException becomes a
                // RuntimeException.
                return getSystemService().getEnvironmentVariable(var);
            }
            catch (ServiceException e) {
                throw new RuntimeException("system service exception: " + e.getMessage());
            }
        }
    }
}
