/*
 * Stand-in for the iSeries Toolbox: a file of the integrated file system,
 * the same path on this machine.
 */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;

public class IFSFile {
    private File file;

    public IFSFile(AS400 system, String path) {
        file = new File(path);
    }

    public boolean createNewFile() throws IOException {
        return file.createNewFile();
    }

    public boolean exists() throws IOException {
        return file.exists();
    }

    public boolean delete() throws IOException {
        return file.delete();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    /** Free space in bytes of the file system that holds the file. */
    public long getFreeSpace() throws IOException {
        if (!file.exists()) {
            throw new IOException(file + " does not exist");
        }
        return file.getUsableSpace();
    }
}
