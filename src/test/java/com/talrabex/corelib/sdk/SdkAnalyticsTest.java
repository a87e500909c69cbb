/*
 * Checks that one flow action's two analytics fields go to their two destinations. The
 * pupils-distance flow's first action gets a mixpanelEvent and an analyticsEvent. MixpanelTrack
 * shadows MixpanelAPI.track and keeps each event's properties and the distinct id at call time;
 * instrumentedPackages lets Robolectric shadow that class. The test initializes, opens the flow
 * and starts it directly, then waits for the host's analytics callback. It compares the recorded
 * Mixpanel properties with the SDK's user id, session id and fixed values.
 */
package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.api.GlassesOnAnalyticsHandler;
import com.talrabex.corelib.sdk.api.GlassesOnSdkListener;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeParams;
import com.talrabex.corelib.sdk.api.entities.Prescription;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * A page action's mixpanelEvent reaches the Mixpanel API with the SDK's properties, and its
 * analyticsEvent reaches the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkAnalyticsTest.MixpanelTrack.class, instrumentedPackages = "com.mixpanel.android.mpmetrics")
public class SdkAnalyticsTest {

    /** Takes the events handed to the Mixpanel API, so nothing is queued or sent. */
    @Implements(MixpanelAPI.class)
    public static class MixpanelTrack {
        /**
         * Static and keyed by event name, so a repeated event keeps only its last properties, and
         * entries carry over between tests in one JVM.
         */
        static final Map<String, JSONObject> events = new HashMap<>();
        static final Map<String, String> distinctIds = new HashMap<>();
        /**
         * The MixpanelAPI instance whose track call is replaced.
         */
        @RealObject
        private MixpanelAPI mixpanel;

        @Implementation
        public void track(String eventName, JSONObject properties) {
            events.put(eventName, properties);
            // The distinct id is read at the moment of tracking, so it can be compared with the
            // SDK's user id afterwards.
            distinctIds.put(eventName, mixpanel.getDistinctId());
        }
    }

    private BackendServer backend;
    private final List<String> hostEvents = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestHost.start();
    }

    @Test
    public void flowActionEventsReachMixpanelAndTheHost() throws Exception {
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> {
            // Edits the first action of the shipped pupils-distance flow, adding both events to
            // it.
            JsonObject toResults = init.getAsJsonObject("flows").getAsJsonArray("pupilsDistance").get(0).getAsJsonObject();
            // A mixed-case title and innerTitle, so the checks below can show that the SDK
            // lower-cases them.
            toResults.add("mixpanelEvent", JsonParser.parseString(
                    "{\"title\":\"PV Mobile PD Results\",\"eventType\":\"PV\",\"innerTitle\":\"Your Results\",\"category\":\"GOOD\"}"));
            toResults.add("analyticsEvent", JsonParser.parseString("{\"eventName\":\"pd_results_shown\"}"));
        }));

        Activity activity = FlowTestSupport.initialize(backend);
        // HostListener also implements GlassesOnAnalyticsHandler, which is how the analyticsEvent
        // reaches hostEvents.
        GlassesOnSDK.get(activity).open(activity, GlassesOnSdkFlow.PUPILS_DISTANCE, new HostListener());
        // what the flow launcher's Continue does
        GlassesOnSDKLauncher.INSTANCE.startSdkFlow(activity);
        // The host event is the signal to go on; the Mixpanel records are read right after, with
        // no wait of their own.
        TestHost.waitFor(() -> !hostEvents.isEmpty());

        assertEquals("[pd_results_shown]", hostEvents.toString());
        // The event is stored under the lower-cased title: "PV Mobile PD Results" becomes "pv
        // mobile pd results".
        JSONObject properties = MixpanelTrack.events.get("pv mobile pd results");
        assertEquals(GlassesOnSDK.get(activity).getUserId(), MixpanelTrack.distinctIds.get("pv mobile pd results"));
        assertEquals("mobile", properties.getString("component"));
        assertEquals("5.25.0", properties.getString("version"));
        assertEquals("PRODUCTION", properties.getString("environment"));
        assertEquals("standin-campaign", properties.getString("campaign"));
        // event and category are copied from the mixpanelEvent's eventType and category.
        assertEquals("PV", properties.getString("event"));
        assertEquals("GOOD", properties.getString("category"));
        // title is the innerTitle "Your Results", lower-cased.
        assertEquals("your results", properties.getString("title"));
        assertEquals("results", properties.getString("step"));
        assertEquals("pupilsDistance", properties.getString("flow"));
        assertEquals(GlassesOnSDK.get(activity).getUserId(), properties.getString("userId"));
        assertEquals(GlassesOnSDK.get(activity).getSessionId(), properties.getString("sessionId"));
    }

    /**
     * An inner class, not static, so it can append to this test's hostEvents; every other callback
     * is left empty.
     */
    private class HostListener implements GlassesOnSdkListener, GlassesOnAnalyticsHandler {
        @Override
        public void onAnalyticsEventTracked(String payload) {
            hostEvents.add(payload);
        }

        @Override
        public void onReminderNotificationSchedule(Date date) {
        }

        @Override
        public void onResults(Prescription prescription) {
        }

        @Override
        public void onSdkClosed(GlassesOnSdkCloseReason reason) {
        }

        @Override
        public void onSdkTerminated() {
        }

        @Override
        public void onUserNeedsSupport() {
        }

        @Override
        public void onSdkRestarted() {
        }

        @Override
        public void onSdkDataHasChanged(GlassesOnInitializeParams glassesOnInitializeParams) {
        }
    }
}
