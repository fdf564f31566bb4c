/*
 * Stand-in for the iSeries Toolbox: an input stream of a file of the
 * integrated file system, the same path on this machine.
 */
package com.ibm.as400.access;

import java.io.FileInputStream;
import java.io.IOException;

public class IFSFileInputStream extends FileInputStream {
    /**
     * system is ignored and the local path is read, unlike the Toolbox, which reads the iSeries.
     */
    public IFSFileInputStream(AS400 system, String path) throws AS400SecurityException, IOException {
        super(path);
    }
}
