/*
 * Start and end of a vertical-position error, which EventsMonitoringManager counts and timestamps.
 */
package com.talrabex.corelib.sdk.monitoring;

public enum VerticalErrorEvent {
    GO_TO_VERTICAL,
    NOT_VERTICAL;
}
