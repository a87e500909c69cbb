/*
 * Checks that launching the app queues its splash analytics events in the Mixpanel library's local
 * database under the production token. Each queued event carries the host's user, session, app,
 * locale, campaign, version and source properties. queuedEvents reads that database directly, so
 * it sees events while they are still queued. The test polls it until the launch event appears,
 * then reads it once more for the assertions. TestHost.start in setUp runs before the launch.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.GlassesOnSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash's host events reach the Mixpanel library under the host's token, with the host's properties. */
@RunWith(RobolectricTestRunner.class)
public class HostAnalyticsTest {

    /** The events that Mixpanel queued for sending under the token, by name. */
    static Map<String, JSONObject> queuedEvents(Application app, String token) throws Exception {
        // Keyed by event name, so when two queued rows share a name, the row read later replaces
        // the earlier one.
        Map<String, JSONObject> events = new HashMap<>();
        File file = app.getDatabasePath("mixpanel");
        // No database file exists until the library first writes an event. Returning the empty map
        // lets a polling caller keep waiting instead of failing on open.
        if (!file.exists()) {
            return events;
        }
        // The database is opened read-only and closed by try-with-resources. Filtering by token
        // keeps apart events queued under different tokens.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT data FROM events WHERE token = ?", new String[]{token})) {
            while (cursor.moveToNext()) {
                // Each row's data column holds JSON, with the event name under "event" and its
                // properties under "properties".
                JSONObject event = new JSONObject(cursor.getString(0));
                events.put(event.getString("event"), event.getJSONObject("properties"));
            }
        }
        return events;
    }

    @Before
    public void setUp() {
        TestHost.start();
    }

    @Test
    public void splashEventsReachMixpanelWithHostProperties() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.launch();
        // Events are queued on another thread, so the test polls. Any exception, such as the
        // events table not existing yet, counts as "not yet", and the poll retries.
        TestHost.waitFor(() -> {
            try {
                return queuedEvents(app, "YOUR_MIXPANEL_PRODUCTION_KEY").containsKey("app launched");
            } catch (Exception e) {
                return false;
            }
        });

        // Read again after the wait, because the splash page view is queued as well. The key list
        // doubles as the failure message.
        Map<String, JSONObject> events = queuedEvents(app, "YOUR_MIXPANEL_PRODUCTION_KEY");
        assertTrue(events.keySet().toString(), events.containsKey("splash page view"));
        JSONObject launched = events.get("app launched");
        // The ids are compared with the SDK's own values, so the test does not depend on how they
        // are generated.
        assertEquals(GlassesOnSDK.get(app).getUserId(), launched.getString("userId"));
        assertEquals(GlassesOnSDK.get(app).getSessionId(), launched.getString("sessionId"));
        assertEquals("com.melriro.copyglass", launched.getString("appName"));
        assertEquals("Copy Glass", launched.getString("app"));
        assertEquals("en", launched.getString("locale"));
        assertEquals("standin-campaign", launched.getString("campaign"));
        assertEquals("5.25.1381", launched.getString("version"));
        assertEquals("App - Host - Android", launched.getString("eventFrom"));
    }
}
