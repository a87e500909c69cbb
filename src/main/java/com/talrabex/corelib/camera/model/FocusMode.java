package com.talrabex.corelib.camera.model;

/**
 * How the camera focuses: NONE leaves the focus as it is, DISTANCE focuses at a given distance.
 */
public enum FocusMode {

    NONE,
    CONTINUOUS,
    AREA,
    MANUAL,
    DISTANCE

}
