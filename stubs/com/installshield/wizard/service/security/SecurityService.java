/*
 * Stand-in for the InstallShield MultiPlatform wizard runtime: the security
 * service, answered as the ITJ stand-in (unnamed.Jfile) answers it.
 */
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.ServiceException;

import unnamed.Jfile;

public class SecurityService {
    public boolean isCurrentUserAdmin() throws ServiceException {
        return Jfile.getCPP().isAdministrator();
    }
}
