package com.talrabex.corelib.steadyDistance;

/**
 * The spread, in diopters, that the distances may show over the steady window while the state
 * counts as steady.
 */
public class SteadyDistanceStateConfig {

    private final float threshold;

    public SteadyDistanceStateConfig(float threshold) {
        this.threshold = threshold;
    }

    public float getThreshold() {
        return threshold;
    }
}
