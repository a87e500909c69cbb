/*
 * Carries what a prescription page shows: a main title, a subtitle, the Prescription itself, the
 * table label resources, an analytics event and a PrescriptionType. The object is filled either by
 * one of the two constructors or, through the SerializedName annotation, by Gson. No setters
 * follow, so the values stay as first set.
 */
package com.melriro.core.pages.entities;

import com.google.gson.annotations.SerializedName;
import com.melriro.core.api.entities.Prescription;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;

import java.io.Serializable;

public class PrescriptionPageParameters implements Serializable {
    private String mainTitle;
    /**
     * Gson reads and writes this field under the JSON key "title", not "subTitle".
     */
    @SerializedName("title")
    private String subTitle;
    private Prescription prescription;
    private PrescriptionTableResources prescriptionTableResources;
    private MixpanelEvent mixpanelEvent;
    /**
     * Each constant carries a view name string, e.g. PD_LENSES gives "FullPrescriptionView" from
     * getType.
     */
    private PrescriptionType type;

    public PrescriptionPageParameters(String mainTitle, String subTitle, Prescription prescription,
                                      PrescriptionTableResources prescriptionTableResources,
                                      MixpanelEvent mixpanelEvent, PrescriptionType type) {
        this.mainTitle = mainTitle;
        this.subTitle = subTitle;
        this.prescription = prescription;
        this.prescriptionTableResources = prescriptionTableResources;
        this.mixpanelEvent = mixpanelEvent;
        this.type = type;

    }

    /**
     * Sets every field except type, so getType returns null for objects built this way.
     */
    public PrescriptionPageParameters(String mainTitle, String subTitle, Prescription prescription,
                                      PrescriptionTableResources prescriptionTableResources,
                                      MixpanelEvent mixpanelEvent) {
        this.mainTitle = mainTitle;
        this.subTitle = subTitle;
        this.prescription = prescription;
        this.prescriptionTableResources = prescriptionTableResources;
        this.mixpanelEvent = mixpanelEvent;
    }


    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Prescription getPrescription() {
        return prescription;
    }

    public PrescriptionTableResources getPrescriptionTableResources() {
        return prescriptionTableResources;
    }

    public MixpanelEvent getMixpanelEvent() {
        return mixpanelEvent;
    }

    public PrescriptionType getType() {
        return type;
    }
}
