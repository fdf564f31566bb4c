/*
 * Stand-in for the iSeries Toolbox: text written to a file of the integrated
 * file system in the character set of a CCSID (819 is ISO-8859-1).
 */
package com.ibm.as400.access;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class IFSTextFileOutputStream {
    private Writer out;

    public IFSTextFileOutputStream(AS400 system, IFSFile file, int shareOption, boolean append, int ccsid)
            throws AS400SecurityException, IOException {
        out = new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath(), append),
                                     ccsid == 819 ? "ISO-8859-1" : "Cp" + ccsid);
    }

    public void write(String data) throws IOException {
        out.write(data);
    }

    public void close() throws IOException {
        out.close();
    }
}
