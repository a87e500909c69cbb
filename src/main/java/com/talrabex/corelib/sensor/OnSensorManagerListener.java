package com.talrabex.corelib.sensor;

/**
 * A screen that observes the device sensors while the camera runs.
 */
public interface OnSensorManagerListener {

    /**
     * Stops watching whether the phone is held vertically.
     */
    void stopVerticalObserver();
}
