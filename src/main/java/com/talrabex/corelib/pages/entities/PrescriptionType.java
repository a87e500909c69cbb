package com.talrabex.corelib.pages.entities;

/**
 * Two kinds, each tied to a view name string.
 */
public enum PrescriptionType {
    PD("PdPrescriptionView"), PD_LENSES("FullPrescriptionView");
    private String type;

    PrescriptionType(String type) {
        this.type = type;
    }

    /**
     * Matches ignoring case, so "pdprescriptionview" gives PD; unknown or null text returns null.
     */
    public static PrescriptionType typeFromString(String text) {
        for (PrescriptionType r : PrescriptionType.values()) {
            if (r.getType().equalsIgnoreCase(text)) {
                return r;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }
}
