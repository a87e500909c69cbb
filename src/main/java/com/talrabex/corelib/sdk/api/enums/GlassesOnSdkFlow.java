/*
 * Lists the flows the SDK can open, each tied to one wire string; Gson reads and writes that
 * string through @SerializedName, and flowFromString maps a plain string back to a constant.
 */
package com.talrabex.corelib.sdk.api.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum GlassesOnSdkFlow implements Serializable {
    @SerializedName("lensesAndPupils")
    LENSES_AND_PUPILS("lensesAndPupils"),
    @SerializedName("lensesAndPupilsV2")
    LENSES_AND_PUPILS_V2("lensesAndPupilsV2"),
    @SerializedName("deviceCalibration")
    DEVICE_CALIBRATION("deviceCalibration"),
    @SerializedName("eyes")
    EYES("eyes"),
    @SerializedName("lenses")
    LENSES("lenses"),
    @SerializedName("lensesMultiFocal")
    LENSES_MULTI_FOCAL("lensesMultiFocal"),
    @SerializedName("pupilsDistance")
    PUPILS_DISTANCE("pupilsDistance"),
    @SerializedName("faceDistanceCalibration")
    FACE_DISTANCE_CALIBRATION("faceDistanceCalibration");

    private String flow;

    GlassesOnSdkFlow(String flow) {
        this.flow = flow;
    }

    /**
     * Case-insensitive match; "EYES" gives EYES. An unknown or null name returns null.
     */
    public static GlassesOnSdkFlow flowFromString(String flowName) {
        for (GlassesOnSdkFlow flow : GlassesOnSdkFlow.values()) {
            // Whole strings are compared, so "lensesandpupilsv2" gives LENSES_AND_PUPILS_V2, not
            // LENSES_AND_PUPILS; a null argument just compares false.
            if(flow.getFlow().equalsIgnoreCase(flowName)) {
                return flow;
            }
        }
        return null;
    }

    public String getFlow() {
        return flow;
    }
}
