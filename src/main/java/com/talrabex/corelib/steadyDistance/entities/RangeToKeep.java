package com.talrabex.corelib.steadyDistance.entities;

/**
 * The distance range, in millimeters, the person should keep; 0 to 0 means none.
 */
public class RangeToKeep {

    private final float min;
    private final float max;

    public RangeToKeep(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
