/*
 * Serializable value holder for marker detection tuning. It holds two factors relating marker
 * rings to centre and large rectangles, minimum and maximum population factors, and a colour
 * difference threshold. Values are fixed by the constructor and only read through getters.
 */
package com.talrabex.corelib.devicecalibration.model;

import java.io.Serializable;

public class DeviceCalibrationV2DetectionConfiguration implements Serializable {

    private float markerRingToCenterRectFactor;
    private float markerRingToLargeRectFactor;
    private float centerRectMinPopulationFactor;
    private float largeRectMaxPopulationFactor;
    private int colorThresholdDiff;

    /**
     * The two population factors arrive as long and are stored as float, so only whole numbers
     * reach them, and values above 2^24 round to the nearest representable float.
     */
    public DeviceCalibrationV2DetectionConfiguration(float markerRingToCenterRectFactor, float markerRingToLargeRectFactor, long centerRectMinPopulationFactor, long largeRectMaxPopulationFactor, int colorThresholdDiff) {
        this.markerRingToCenterRectFactor = markerRingToCenterRectFactor;
        this.markerRingToLargeRectFactor = markerRingToLargeRectFactor;
        this.centerRectMinPopulationFactor = centerRectMinPopulationFactor;
        this.largeRectMaxPopulationFactor = largeRectMaxPopulationFactor;
        this.colorThresholdDiff = colorThresholdDiff;
    }

    public float getMarkerRingToCenterRectFactor() {
        return markerRingToCenterRectFactor;
    }

    public float getMarkerRingToLargeRectFactor() {
        return markerRingToLargeRectFactor;
    }

    public float getCenterRectMinPopulationFactor() {
        return centerRectMinPopulationFactor;
    }

    public float getLargeRectMaxPopulationFactor() {
        return largeRectMaxPopulationFactor;
    }

    public int getColorThresholdDiff() {
        return colorThresholdDiff;
    }
}
