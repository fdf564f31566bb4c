/*
 * Runs the same rules and machine checks as ITJToolsTest, but through the ISMP toolkit, whose four
 * services are set statically before the depfile runs. clear removes the stub.registry and
 * stub.mounts system properties after each test, so later tests do not see them.
 */
package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.Depfile;
import com.ibm.commerce.depchecker.engine.toolkit.ISMPToolkitInterface;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** RegTool and MiscTool through the ISMP toolkit, its services set as the wizard sets them. */
class ISMPToolsTest {
    @TempDir
    File dir;

    @AfterEach
    void clear() {
        System.clearProperty("stub.registry");
        System.clearProperty("stub.mounts");
    }

    @Test
    void toolsReachTheWizardServices() throws Exception {
        // The services are static state on the toolkit class and are set before Depfile.check runs
        // the depfile.
        ISMPToolkitInterface.setRegistryService(new Win32RegistryService());
        ISMPToolkitInterface.setFileService(new FileService());
        ISMPToolkitInterface.setSecurityService(new SecurityService());
        ISMPToolkitInterface.setSystemService(new SystemUtilService());
        // ITJToolsTest.machine prepares dir first, and the rules and assertions from ITJToolsTest
        // are then reused unchanged on product R.
        ITJToolsTest.machine(dir);
        String depfile = ITJToolsTest.FUNCTIONS + ITJToolsTest.rules(dir);
        ITJToolsTest.assertMachine(Depfile.check(depfile, Depfile.ISMP).getProductProperties("R"), dir);
    }
}
