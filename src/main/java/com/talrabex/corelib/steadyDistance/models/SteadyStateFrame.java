package com.talrabex.corelib.steadyDistance.models;

/**
 * One distance sample, in millimeters, with the time (ms) it was added.
 */
public class SteadyStateFrame {

    private final float distance;
    private final long insertTimestamp;

    public SteadyStateFrame(float distance, long insertTimestamp) {
        this.distance = distance;
        this.insertTimestamp = insertTimestamp;
    }

    public float getDistance() {
        return distance;
    }

    public long getInsertTimestamp() {
        return insertTimestamp;
    }
}
