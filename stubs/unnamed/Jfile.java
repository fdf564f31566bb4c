/*
 * Stand-in for the ITJ runtime's Jfile: the drives, free space, administrator
 * right and environment of this machine.  The drives are read from the mount
 * table named by the system property stub.mounts (default /proc/mounts).
 */
package unnamed;

import com.sun.security.auth.module.UnixSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Jfile {
    private static final Jfile cpp = new Jfile();

    public static Jfile getCPP() {
        return cpp;
    }

    /**
     * One drive per mount point: iso9660 and udf are removable, a device
     * under /dev/ and the root are fixed; other mounts are no drives.
     */
    public Vector getDrives() {
        Vector drives = new Vector();
        String table = System.getProperty("stub.mounts", "/proc/mounts");
        try {
            BufferedReader in = new BufferedReader(new FileReader(table));
            String line;
            while ((line = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line);
                if (st.countTokens() < 3) {
                    continue;
                }
                String device = st.nextToken();
                String mountPoint = st.nextToken();
                String fsType = st.nextToken();
                int type = 0;
                if (fsType.equals("iso9660") || fsType.equals("udf")) {
                    type = 5;
                } else if (device.startsWith("/dev/") || mountPoint.equals("/")) {
                    type = 3;
                }
                for (int i = 0; i < drives.size(); i++) {
                    if (((DriveObject) drives.elementAt(i)).getName().equals(mountPoint)) {
                        drives.removeElementAt(i);
                    }
                }
                if (type != 0) {
                    drives.addElement(new DriveObject(mountPoint, type));
                }
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException("Can't read " + table + ": " + e.getMessage());
        }
        return drives;
    }

    /**
     * Free space in KB of the file system that holds path, found through its
     * nearest existing folder; a relative path is taken against the working
     * directory.
     */
    public long getDiskFreeSpace(String path) {
        File f = new File(path).getAbsoluteFile();
        while (!f.exists() && f.getParentFile() != null) {
            f = f.getParentFile();
        }
        return f.getUsableSpace() / 1024;
    }

    /** True when the process runs as root. */
    public boolean isAdministrator() {
        return new UnixSystem().getUid() == 0;
    }

    public String getEnvironmentVariable(String name) {
        return System.getenv(name);
    }
}
