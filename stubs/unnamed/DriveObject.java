/*
 * Stand-in for the ITJ runtime's DriveObject: a mount point of this machine,
 * fixed or removable.  See Jfile.
 */
package unnamed;

public class DriveObject {
    private String name;
    private int type;

    DriveObject(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /** The mount point. */
    public String getName() {
        return name;
    }

    /** 3 for a fixed drive, 5 for a removable one. */
    public int getType() {
        return type;
    }
}
