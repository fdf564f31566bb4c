/*
 * Stand-in for the iSeries Toolbox: a licensed program of the stand-in
 * iSeries, a line of its products.txt ("product release option load-state",
 * e.g. "5722SS1 V5R2M0 0000 *INSTALLED").  Release *CUR is the highest
 * release listed, option 0000 the base option.
 */
package com.ibm.as400.resource;

import com.ibm.as400.access.AS400;

import java.io.IOException;
import java.util.Enumeration;

public class RSoftwareResource extends ChangeableResource {
    private AS400 system;
    private String product;
    private String release;
    private String option;

    public RSoftwareResource(AS400 system, String product, String release, String option) {
        this.system = system;
        this.product = product;
        this.release = release;
        this.option = option;
    }

    public RSoftwareResource(AS400 system, String product) {
        this(system, product, "*CUR", "0000");
    }

    /** SYMBOLIC_LOAD_STATE, the load state, or RELEASE_LEVEL, the release. */
    public Object getAttributeValue(Object attributeID) throws ResourceException {
        String[] found = null;
        try {
            Enumeration records = system.getStateRecords("products.txt").elements();
            while (records.hasMoreElements()) {
                String[] record = (String[]) records.nextElement();
                if (record.length < 4 || !record[0].equals(product) || !record[2].equals(option)) {
                    continue;
                }
                boolean current = release.equals("*CUR");
                if (current ? found == null || record[1].compareTo(found[1]) > 0 : record[1].equals(release)) {
                    found = record;
                }
            }
        } catch (IOException e) {
            throw new ResourceException(e.getMessage());
        }
        if (found == null) {
            throw new ResourceException(product + " " + release + " option " + option + " is not listed");
        }
        if (attributeID.equals("SYMBOLIC_LOAD_STATE")) {
            return found[3];
        }
        if (attributeID.equals("RELEASE_LEVEL")) {
            return found[1];
        }
        throw new ResourceException("no attribute " + attributeID);
    }
}
