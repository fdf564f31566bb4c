/*
 * Stand-in for the InstallShield MultiPlatform wizard runtime: the file
 * service, over the drives and free space of this machine as the ITJ
 * stand-in (unnamed.Jfile) finds them.
 */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.util.Vector;

import unnamed.DriveObject;
import unnamed.Jfile;

public class FileService {
    public String[] getPartitionNames() throws ServiceException {
        Vector drives = Jfile.getCPP().getDrives();
        String[] names = new String[drives.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((DriveObject) drives.elementAt(i)).getName();
        }
        return names;
    }

    /** 1 for a fixed partition, 2 for a removable one. */
    public int getPartitionType(String name) throws ServiceException {
        Vector drives = Jfile.getCPP().getDrives();
        for (int i = 0; i < drives.size(); i++) {
            DriveObject drive = (DriveObject) drives.elementAt(i);
            if (drive.getName().equals(name)) {
                return drive.getType() == 3 ? 1 : 2;
            }
        }
        throw new ServiceException("no partition " + name);
    }

    /** Free space in KB. */
    public long getPartitionFreeSpace(String name) throws ServiceException {
        return Jfile.getCPP().getDiskFreeSpace(name);
    }
}
