/*
 * Stand-in for the InstallShield MultiPlatform wizard runtime: the system
 * service, answered as the ITJ stand-in (unnamed.Jfile) answers it.
 */
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

import unnamed.Jfile;

public class SystemUtilService {
    public String getEnvironmentVariable(String name) throws ServiceException {
        return Jfile.getCPP().getEnvironmentVariable(name);
    }
}
