/*
 * Holds five label strings for a table. With no constructor arguments or setters, the fields can
 * only be filled reflectively, such as by Gson reading the copyGlass key into
 * PrescriptionTableResources; otherwise they stay null.
 */
package com.talrabex.corelib.pages.entities;

import java.io.Serializable;

public class CopyGlassTableResources implements Serializable {
    private String sph;
    private String cyl;
    private String axis;
    private String right;
    private String left;

    public String getSph() {
        return sph;
    }

    public String getCyl() {
        return cyl;
    }

    public String getAxis() {
        return axis;
    }

    public String getRight() {
        return right;
    }

    public String getLeft() {
        return left;
    }
}
