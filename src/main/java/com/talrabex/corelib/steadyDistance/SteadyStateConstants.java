package com.talrabex.corelib.steadyDistance;

/**
 * Thresholds of the steady-distance check. Distances are in millimeters, the enter threshold is a
 * standard deviation in diopters and the distance thresholds are standard deviations in
 * millimeters.
 */
public class SteadyStateConstants {

    public static final float enterSteadyThreshold = 0.05f;

    /**
     * Beyond this distance samples count double and the far threshold applies.
     */
    public static final float farDistance = 600f;
    public static final float farDistanceThreshold = 10f;

    public static final float veryFarDistance = 1000f;
    public static final float veryFarDistanceThreshold = 20f;
}
