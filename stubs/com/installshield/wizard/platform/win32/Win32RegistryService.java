/*
 * Stand-in for the InstallShield MultiPlatform wizard runtime: the Windows
 * registry service, over the registry file of the system property
 * stub.registry, read through the ITJ stand-in (unnamed.RegistryObject).
 * Every value there is a string.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.util.Vector;

import unnamed.RegistryObject;

public class Win32RegistryService {
    /** The wizard's roots 1, 3, 4 and 5 as RegistryObject numbers them. */
    private static final int[] ROOTS = { -1, 0x80000000, -1, 0x80000001, 0x80000002, 0x80000003 };

    /** 1, a string, for every value. */
    public int getValueType(int root, String path, String name) throws ServiceException {
        value(root, path, name);
        return 1;
    }

    public String getStringValue(int root, String path, String name, boolean expand) throws ServiceException {
        return value(root, path, name);
    }

    public String[] getMultiStringValue(int root, String path, String name) throws ServiceException {
        return new String[] { value(root, path, name) };
    }

    public byte[] getBinaryValue(int root, String path, String name) throws ServiceException {
        return value(root, path, name).getBytes();
    }

    public int get32BitValue(int root, String path, String name) throws ServiceException {
        // The stub parses the value from its stored text, so a value that is not a decimal integer
        // throws NumberFormatException here. A Windows 32-bit registry value is a REG_DWORD,
        // stored as a number rather than as text.
        return Integer.parseInt(value(root, path, name));
    }

    public String[] getSubkeyNames(int root, String key) {
        Vector names = open(root, key).enumerate();
        if (names == null) {
            return new String[0];
        }
        String[] subkeys = new String[names.size()];
        names.copyInto(subkeys);
        return subkeys;
    }

    public boolean keyExists(int root, String key) {
        if (key.length() == 0) {
            return true;
        }
        int slash = key.lastIndexOf('\\');
        Vector siblings = open(root, slash < 0 ? "" : key.substring(0, slash)).enumerate();
        return siblings != null && siblings.contains(key.substring(slash + 1));
    }

    /** No values and no subkeys. */
    public boolean isKeyEmpty(int root, String key) {
        RegistryObject registry = open(root, key);
        return registry.enumerate() == null && registry.enumerateValues() == null;
    }

    public boolean valueExists(int root, String path, String name) {
        return open(root, path + "\\" + name).getValue() != null;
    }

    private RegistryObject open(int root, String key) {
        RegistryObject registry = new RegistryObject();
        registry.setKeyRoot(ROOTS[root]);
        registry.setKeyName(key);
        return registry;
    }

    private String value(int root, String path, String name) throws ServiceException {
        String value = (String) open(root, path + "\\" + name).getValue();
        if (value == null) {
            throw new ServiceException("no value " + name + " under " + path);
        }
        return value;
    }
}
