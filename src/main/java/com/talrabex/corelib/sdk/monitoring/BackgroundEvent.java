/*
 * App lifecycle transitions that EventsMonitoringManager records as background counts and
 * timestamps.
 */
package com.talrabex.corelib.sdk.monitoring;

public enum BackgroundEvent {
    GO_TO_BACKGROUND, RETURN_TO_FORGROUND
}
