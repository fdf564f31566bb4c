/*
 * Stand-in for the InstallShield MultiPlatform wizard runtime: the failure of
 * a wizard service.
 */
package com.installshield.wizard.service;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
