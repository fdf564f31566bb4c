/*
 * Stand-in for the ITJ runtime's RegistryObject: a Windows registry read from
 * the text file named by the system property stub.registry (unset: an empty
 * registry).  Each line is an entry: "ROOT\key\name=value" sets a string
 * value (split at the first =), a line with no = declares a key.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class RegistryObject {
    /** The roots 0x80000000 to 0x80000003, in order. */
    private static final String[] ROOTS = {
        "HKEY_CLASSES_ROOT", "HKEY_CURRENT_USER", "HKEY_LOCAL_MACHINE", "HKEY_USERS"
    };

    private String root = null;
    private String keyName = "";

    public void setKeyRoot(int keyRoot) {
        int i = keyRoot - 0x80000000;
        root = (i >= 0 && i < ROOTS.length) ? ROOTS[i] : null;
    }

    /** A trailing backslash is ignored. */
    public void setKeyName(String name) {
        keyName = name.endsWith("\\") ? name.substring(0, name.length() - 1) : name;
    }

    /** The value of the key, its value name last, or null. */
    public Object getValue() {
        return read(1).get(path());
    }

    /** The names of the subkeys directly under the key, or null when there are none. */
    public Vector enumerate() {
        return (Vector) read(0).get(path());
    }

    /** The names of the values directly under the key, or null when there are none. */
    public Vector enumerateValues() {
        return (Vector) read(2).get(path());
    }

    private String path() {
        return keyName.length() == 0 ? root : root + "\\" + keyName;
    }

    /**
     * Reads the registry file into three tables: 0, key to subkey names;
     * 1, key and value name to value; 2, key to value names.
     */
    private static Hashtable read(int table) {
        Hashtable[] tables = { new Hashtable(), new Hashtable(), new Hashtable() };
        String file = System.getProperty("stub.registry");
        if (file != null) {
            try {
                BufferedReader in = new BufferedReader(new FileReader(file));
                String line;
                while ((line = in.readLine()) != null) {
                    int eq = line.indexOf('=');
                    String entry = (eq < 0 ? line : line.substring(0, eq)).trim();
                    if (entry.endsWith("\\")) {
                        entry = entry.substring(0, entry.length() - 1);
                    }
                    if (entry.length() == 0) {
                        continue;
                    }
                    if (eq < 0) {
                        addKey(tables[0], entry);
                    } else {
                        int slash = entry.lastIndexOf('\\');
                        tables[1].put(entry, line.substring(eq + 1));
                        addChild(tables[2], entry.substring(0, slash), entry.substring(slash + 1));
                        addKey(tables[0], entry.substring(0, slash));
                    }
                }
                in.close();
            } catch (IOException e) {
                throw new RuntimeException("Can't read " + file + ": " + e.getMessage());
            }
        }
        return tables[table];
    }

    /** Declares a key under each of its parents. */
    private static void addKey(Hashtable keys, String key) {
        int slash = key.lastIndexOf('\\');
        if (slash > 0) {
            addChild(keys, key.substring(0, slash), key.substring(slash + 1));
            addKey(keys, key.substring(0, slash));
        }
    }

    private static void addChild(Hashtable table, String parent, String child) {
        Vector children = (Vector) table.get(parent);
        if (children == null) {
            children = new Vector();
            table.put(parent, children);
        }
        if (!children.contains(child)) {
            children.addElement(child);
        }
    }
}
