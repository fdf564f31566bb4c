/*
 * Stand-in for the iSeries Toolbox: the active jobs of the stand-in iSeries,
 * the lines of its jobs.txt ("user name subsystem-path"), selected by user
 * and job name, where *ALL matches any.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class JobList {
    private AS400 system;
    private String user = "*ALL";
    private String name = "*ALL";

    public JobList(AS400 system) {
        this.system = system;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Enumeration getJobs() throws IOException {
        Vector jobs = new Vector();
        Enumeration records = system.getStateRecords("jobs.txt").elements();
        while (records.hasMoreElements()) {
            String[] job = (String[]) records.nextElement();
            if ((user.equals("*ALL") || user.equals(job[0])) && (name.equals("*ALL") || name.equals(job[1]))) {
                jobs.addElement(new Job(job[2]));
            }
        }
        return jobs.elements();
    }
}
