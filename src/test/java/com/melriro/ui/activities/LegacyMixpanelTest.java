/*
 * Opens the pupil-distance flow through the SDK, then sends one event straight through
 * MixPanelManager and reads it back with HostAnalyticsTest.queuedEvents. It checks that the event
 * name is stripped and lower-cased. It also checks that user id, session, source and flow name are
 * added, and that the caller's appName wins over the manager's own. The flow is opened first, so
 * the event is sent while a flow is current.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.melriro.managers.analytics.EventSource;
import com.melriro.managers.analytics.providers.MixPanelManager;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old app's Mixpanel client (no caller): an event sent during a flow reaches Mixpanel
 * under its token, its name stripped and lower-cased, with the user, session, source, flow and app
 * name, where the caller's properties win.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyMixpanelTest {

    @Test
    public void eventCarriesUserSessionFlowAndCallerProperties() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FlowTestSupport.initialize takes the started backend and returns an activity that hosts
        // the SDK's flow.
        Activity host = FlowTestSupport.initialize(TestHost.start());
        GlassesOnSDK.get(host).open(host, GlassesOnSdkFlow.PUPILS_DISTANCE, new FlowTestSupport.HostListener());

        MixPanelManager mixpanel = MixPanelManager.getInstance(app);
        // The user id set here is the one expected on the event.
        mixpanel.setUserId("user-7");
        Map<String, Object> properties = new HashMap<>();
        properties.put("appName", "results page");
        properties.put("purchase_page_source", "results_button_full_prescription");
        // Worked name: "Unlock-Page: Shown!" loses its hyphen, colon and exclamation mark and is
        // lower-cased to "unlockpage shown", the key polled below.
        mixpanel.sendEvent("Unlock-Page: Shown!", EventSource.HOST, "session-3", properties);
        TestHost.waitFor(() -> {
            try {
                // This token differs from the one the splash events use, so these events are read
                // separately from them.
                return HostAnalyticsTest.queuedEvents(app, "YOUR_MIXPANEL_TOKEN").containsKey("unlockpage shown");
            } catch (Exception e) {
                return false;
            }
        });

        JSONObject event = HostAnalyticsTest.queuedEvents(app, "YOUR_MIXPANEL_TOKEN").get("unlockpage shown");
        assertEquals("user-7", event.getString("userId"));
        assertEquals("session-3", event.getString("sessionId"));
        assertEquals("App - Host - Android", event.getString("eventFrom"));
        assertEquals("pupilsDistance", event.getString("flow_name"));
        // The caller passed "results page" for appName and that is what arrives, so caller
        // properties are applied over the defaults.
        assertEquals("results page", event.getString("appName"));
        assertEquals("results_button_full_prescription", event.getString("purchase_page_source"));
    }
}
