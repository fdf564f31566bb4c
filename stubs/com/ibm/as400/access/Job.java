/*
 * Stand-in for the iSeries Toolbox: an active job, a line of the stand-in
 * iSeries' jobs.txt.
 */
package com.ibm.as400.access;

public class Job {
    private String subsystem;

    Job(String subsystem) {
        this.subsystem = subsystem;
    }

    /** The path of the job's subsystem, e.g. /QSYS.LIB/QEJBAS5.LIB/QEJBAS5.SBSD. */
    public String getSubsystem() {
        return subsystem;
    }
}
