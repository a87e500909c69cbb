/*
 * Marker detection states; print reports the last one set, by name.
 */
package com.talrabex.corelib.sdk.monitoring;

public enum MarkersFocusState {
    ALREADY_DETECTED, MARKERS_DETECTED, INIT, STILL_NOT_DETECTED, NOT_DETECTED
}
