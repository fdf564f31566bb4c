package com.ibm.commerce.depchecker.engine.toolkit;

import java.util.Enumeration;

/**
 * The platform services that the tools reach through a toolkit: the registry,
 * the file systems, security and the environment.  DepCheck instantiates the
 * implementation named by its caller and hands it to every tool that a
 * #function names.
 * @see com.ibm.commerce.depchecker.engine.DepCheck
 * @see com.ibm.commerce.depchecker.tools.ToolInterface
 **/
public interface ToolkitInterface {
    /**
     * Selects the registry root that later keys are read under, e.g.
     * HKEY_LOCAL_MACHINE.
     * @param root The name of the root.
     **/
    void registrySetRoot(String root);

    /**
     * Returns the value of a registry key; fails if there is none.
     * @param key The key, its value name last.
     **/
    Object registryGetValue(String key);

    /**
     * Returns the names of the subkeys directly under a key.
     * @param key The key.
     **/
    Enumeration registryGetChildren(String key);

    /**
     * Tells whether a registry key exists.
     * @param key The key.
     **/
    boolean registryKeyExists(String key);

    /**
     * Returns the names of the fixed file systems.
     **/
    String[] filesystemGetNames();

    /**
     * Returns the names of the removable file systems.
     **/
    String[] filesystemGetRemovable();

    /**
     * Returns the free space, in KB, of the file system that holds a path.
     * @param fileSystemName The file system or a path on it.
     **/
    long filesystemGetFreespace(String fileSystemName);

    /**
     * Tells whether the current user is an administrator.
     **/
    boolean securityIsAdmin();

    /**
     * Returns the value of an environment variable.
     * @param var The name of the variable.
     **/
    String environmentGet(String var);
}
