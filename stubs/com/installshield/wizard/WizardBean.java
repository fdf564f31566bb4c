/*
 * Stand-in for the InstallShield MultiPlatform wizard runtime: the bean that
 * the wizard loads.  Nothing of it is called here.
 */
package com.installshield.wizard;

public class WizardBean {
}
