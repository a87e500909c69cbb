/*
 * Launches the app so the splash runs its start-up work, builds the selection screen, and taps
 * "Contact us" through AppMenuTest's helper. It then checks that the messenger activity is started
 * and the opened flag is stored. Finally it waits until an analytics event with the support source
 * and method is queued, reading events through HostAnalyticsTest.queuedEvents.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melriro.testing.TestHost;
import com.melriro.utils.Preferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "Contact us" in the app menu reports the click and opens the Intercom messenger, which the splash initialized. */
@RunWith(RobolectricTestRunner.class)
public class ContactSupportTest {

    @Before
    public void setUp() {
        TestHost.start();
    }

    @Test
    public void contactUsOpensIntercomMessenger() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.launch();
        SelectionFlowActivity selection = Robolectric.buildActivity(SelectionFlowActivity.class).setup().get();
        // Drops the intents started during launch, so the next one popped is the messenger's.
        shadowOf(app).clearNextStartedActivities();

        AppMenuTest.tapMenuItem(selection, "Contact us");
        TestHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent messenger = shadowOf(app).getNextStartedActivity();
        assertEquals("io.intercom.android.sdk.m5.IntercomRootActivity", messenger.getComponent().getClassName());
        assertTrue(Preferences.getInstance(app).isEverOpenedIntercom());
        TestHost.waitFor(() -> {
            // queuedEvents may throw while no event has been stored yet; a throw counts as not
            // yet, and the wait goes on until the 30 s limit.
            try {
                return HostAnalyticsTest.queuedEvents(app, "YOUR_MIXPANEL_PRODUCTION_KEY").containsKey("contact us click");
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject click = HostAnalyticsTest.queuedEvents(app, "YOUR_MIXPANEL_PRODUCTION_KEY").get("contact us click");
        assertEquals("host_menu", click.getString("contact_support_source"));
        assertEquals("intercom", click.getString("contact_support_method"));
    }
}
