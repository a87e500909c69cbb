/*
 * Holds one scan's prescription as handed to GlassesOnSdkListener.onResults: sphere, cylinder and
 * axis for each eye, a pupil distance and two pupil-distance flags. There are only getters, so the
 * values are filled by Gson deserialization through the @SerializedName keys.
 */
package com.talrabex.corelib.sdk.api.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.sdk.logs.Logger;

import java.io.Serializable;

public class Prescription implements Serializable {
    /**
     * Values are kept as strings as received; JSON keys use the short l_/r_ names.
     */
    @SerializedName("l_sph")
    private String leftSph;

    @SerializedName("l_cyl")
    private String leftCyl;

    @SerializedName("l_axis")
    private String leftAxis;

    @SerializedName("r_sph")
    private String rightSph;

    @SerializedName("r_cyl")
    private String rightCyl;

    @SerializedName("r_axis")
    private String rightAxis;

    private String pd;

    /**
     * Stays false when the payload omits it.
     */
    private boolean isPdOutOfRange;

    private boolean isPdSessionTimedOut;

    public String getLeftSph() {
        return leftSph;
    }

    public String getLeftCyl() {
        return leftCyl;
    }

    public String getLeftAxis() {
        return leftAxis;
    }

    public String getRightSph() {
        return rightSph;
    }

    public String getRightCyl() {
        return rightCyl;
    }

    public String getRightAxis() {
        return rightAxis;
    }

    /**
     * Returns null for a null, empty or unparsable pd instead of throwing, and logs parse
     * failures; "62.5" gives 62.5f.
     */
    public Float getPd() {
        if(TextUtils.isEmpty(pd)) {
            return null;
        }
        // parseFloat trims surrounding whitespace and also accepts "NaN" and "Infinity", so those
        // return a Float rather than null.
        try {
            return Float.parseFloat(pd);
        } catch (NumberFormatException e) {
            Logger.e("Prescription", "pd NumberFormatException " + pd);
            return null;
        }
    }

    public boolean isPdOutOfRange() {
        return isPdOutOfRange;
    }

    public boolean isPdSessionTimedOut(){
        return isPdSessionTimedOut;
    }
}
