/*
 * Package-private contract implemented by EventsMonitoringManager: event recorders, reset calls,
 * and the print and managerEmpty reporting pair.
 */
package com.talrabex.corelib.sdk.monitoring;

import android.graphics.Point;

// SDK part
interface IEventsMonitoring {
    void setBackgroundEvent(BackgroundEvent state);
    void setVerticalError(VerticalErrorEvent verticalEvent);
    void setNetworkEvent();
    void setMemoryEvent();
    void setFocusEvent(String type, Point point);
    void setMarkerEvent(MarkersFocusState state);

    void clearVertical();
    void clearCountsOnNewStage();
    void clearNetwork();

    String print();
    boolean managerEmpty();
}
