/*
 * Collects per-stage diagnostic counters and timestamps for background, vertical, network, memory
 * and marker-focus events, and serializes them to JSON for reporting. Callers feed events through
 * the setter methods of the single lazily created instance. They reset the counts with
 * clearCountsOnNewStage when a stage begins, and use managerEmpty and print to decide on and build
 * a report. Timestamps and focus details are not reset with the counts, so they carry over between
 * stages until overwritten.
 */
package com.talrabex.corelib.sdk.monitoring;

import android.graphics.Point;

import com.talrabex.corelib.server.NetworkService;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

//SDK part
public class EventsMonitoringManager implements IEventsMonitoring {

    /**
     * Only the most recent start and end times are kept; e.g. going to background twice with a
     * single return leaves an end time earlier than the second start.
     */
    int backgroundEventCount;
    Date backgroundStart;
    Date backgroundEnd;

    int verticalEventCount;
    Date verticalStart;
    Date verticalEnd;

    int networkEventCount;

    int memoryEventCount;

    private int focusEventCount;
    private String focusType;
    private Point focusPoint;
    private MarkersFocusState markerDetectedState;

    private static EventsMonitoringManager instance;

    public static EventsMonitoringManager get() {
        if (instance == null) {
            instance = new EventsMonitoringManager();
        }
        return instance;
    }

    @Override
    public void setBackgroundEvent(BackgroundEvent backgroundEvent) {
        // Only entering the background increments the count; returning just records the end time.
        switch (backgroundEvent) {
            case GO_TO_BACKGROUND:
                backgroundEventCount++;
                backgroundStart = new Date();
                break;
            case RETURN_TO_FORGROUND:
                backgroundEnd = new Date();
                break;
        }
    }

    @Override
    public void setVerticalError(VerticalErrorEvent verticalEvent) {
        switch (verticalEvent) {
            case GO_TO_VERTICAL:
                verticalEventCount++;
                verticalStart = new Date();
                break;
            case NOT_VERTICAL:
                verticalEnd = new Date();
                break;
        }
    }

    @Override
    public void setNetworkEvent() {
        networkEventCount++;
    }

    @Override
    public void setMemoryEvent() {
        memoryEventCount++;
    }

    /**
     * Records only the latest focus type and point. The focus count is raised by setMarkerEvent
     * instead, so these details appear in print only after a marker event.
     */
    @Override
    public void setFocusEvent(String type, Point point) {
        focusType = type;
        focusPoint = point;
    }

    @Override
    public void setMarkerEvent(MarkersFocusState state) {
        focusEventCount++;
        markerDetectedState = state;
    }

    @Override
    public void clearVertical() {

    }
    /**
     * Zeroes the five counters but leaves the timestamps, focus type, point and marker state in
     * place.
     */
    @Override
    public void clearCountsOnNewStage() {
        backgroundEventCount = 0;
        verticalEventCount = 0;
        networkEventCount = 0;
        memoryEventCount = 0;
        focusEventCount = 0;
    }

    @Override
    public void clearNetwork() {

    }

    /**
     * Adds a section only for counts above zero, and the background and vertical sections also
     * need both timestamps; memory is always written. For example, one background round trip plus
     * two memory events gives {"background":{"count":1,"start":...,"end":...},"memory":2}. Dates
     * use Date.toString's default format. On a JSONException, the stack trace is printed and
     * whatever was built so far is returned.
     */
    @Override
    public String print() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (backgroundEventCount > 0 && backgroundStart !=null && backgroundEnd != null) {
                JSONObject background = new JSONObject();
                background.put("count", backgroundEventCount);
                background.put("start", backgroundStart.toString());
                background.put("end", backgroundEnd.toString());
                jsonObject.put("background", background);
            }

            if (verticalEventCount > 0 && verticalStart !=null && verticalEnd != null) {
                JSONObject vertical = new JSONObject();
                vertical.put("count", verticalEventCount);
                vertical.put("start", verticalStart.toString());
                vertical.put("end", verticalEnd.toString());
                jsonObject.put("vertical", vertical);
            }

            if (networkEventCount > 0) {
                JSONObject vertical = new JSONObject();
                vertical.put("count", networkEventCount);
                // The timeout reported here is the NetworkService constant, not a measured value.
                vertical.put("timeOutInterval", NetworkService.TIMEOUT_EXTENDED);
                jsonObject.put("network", vertical);
            }
            if (focusEventCount > 0) {
                JSONObject focus = new JSONObject();
                focus.put("count", focusEventCount);
                focus .put("marker state", markerDetectedState.name());
                focus.put("event focusType", focusType);
                if (focusPoint != null) {
                    focus.put("rectangle", focusPoint.x + " " + focusPoint.y);
                }
                jsonObject.put("focus", focus);
            }

            // always put count although is less than 1
            jsonObject.put("memory", memoryEventCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * True exactly when all five counters are zero; timestamps and focus fields are not
     * considered.
     */
    @Override
    public boolean managerEmpty() {
        if (focusEventCount > 0 || backgroundEventCount > 0 || networkEventCount > 0 || memoryEventCount > 0 || verticalEventCount > 0) {
            return false;
        }

        return true;
    }
}
