/*
 * Holds a title and a unit string, filled only reflectively, such as through the pd key of
 * PrescriptionTableResources.
 */
package com.talrabex.corelib.pages.entities;

import java.io.Serializable;

public class PdTableResources implements Serializable {
    private String title;
    private String unit;

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }
}
