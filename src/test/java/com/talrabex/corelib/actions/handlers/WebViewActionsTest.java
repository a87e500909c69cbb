/*
 * Checks that the two web-view actions in the lenses-and-pupils flow only record their analytics
 * events, and that the web-view page opens no screen. The test scripts the mobile-init answer with
 * the flow's three actions, initializes the SDK, and opens the flow with openAndContinue. It then
 * polls readEvents, which reads the events Mixpanel has queued in its local SQLite database, until
 * the second action's event appears.
 */
package com.talrabex.corelib.actions.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web-view actions and page, as this SDK has them: the actions only report their analytics event. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActionsTest {

    @Test
    public void webViewActionsTrackTheirEventAndThePageShowsNothing() throws Exception {
        BackendServer backend = TestHost.start();
        // The actions run in this order: an OpenWebviewAction with a relative link, an
        // OpenWebviewWithFullPathAction with a full link and a null title, and a
        // GoToNextPageAction whose page is a WebViewPage with keepPreviousPage set.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "lensesAndPupils", "["
                + "{\"type\":\"OpenWebviewAction\",\"link\":\"faq\",\"title\":\"FAQ\","
                + "\"mixpanelEvent\":{\"title\":\"ACT Open FAQ\",\"eventType\":\"ACT\",\"innerTitle\":\"faq\",\"category\":\"SERENITY\"}},"
                + "{\"type\":\"OpenWebviewWithFullPathAction\",\"link\":\"https://help.example.com/\",\"title\":null,"
                + "\"mixpanelEvent\":{\"title\":\"ACT Open Help\",\"eventType\":\"ACT\",\"innerTitle\":\"help\",\"category\":\"SERENITY\"}},"
                + "{\"type\":\"GoToNextPageAction\",\"id\":\"to-web\",\"transitionType\":\"fadein\",\"keepPreviousPage\":true,"
                + "\"progress\":0,\"sound\":null,\"page\":{\"type\":\"WebViewPage\",\"id\":\"web\",\"webStage\":null,"
                + "\"headerTitle\":null,\"mixpanelStep\":\"web\",\"hamburgerIconColor\":null,\"scanner_rect_width\":null,"
                + "\"scanner_rect_height\":null,\"href\":\"https://help.example.com/\",\"shouldDisplayHeader\":true,"
                + "\"button\":null,\"buttons\":[]}}]")));
        Activity host = FlowTestSupport.initialize(backend);
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.LENSES_AND_PUPILS, new FlowTestSupport.HostListener());

        // Mixpanel's queue lives in the app database named mixpanel; the File is only a path and
        // may not exist yet, which readEvents allows for.
        File database = host.getDatabasePath("mixpanel");
        // One map is filled across all polls, so an event found by an earlier read is kept even if
        // a later read throws.
        Map<String, JSONObject> events = new HashMap<>();
        // The test expects each event name to be the lower-cased mixpanelEvent title, so ACT Open
        // Help is looked up as act open help; only the later action's event is awaited, and the
        // FAQ action runs before it.
        TestHost.waitFor(() -> readEvents(database, events).containsKey("act open help"));
        // The properties carry the mixpanelEvent's innerTitle as title and its eventType as event.
        assertEquals("faq", events.get("act open faq").getString("title"));
        assertEquals("ACT", events.get("act open faq").getString("event"));
        assertEquals("help", events.get("act open help").getString("title"));
        // the page has no screen of its own in this SDK
        assertNull(FlowTestSupport.nextStarted());
    }

    /** The events Mixpanel has queued, by name. */
    private static Map<String, JSONObject> readEvents(File database, Map<String, JSONObject> events) {
        // Until Mixpanel writes its first event the file is absent and a read-only open would
        // fail, so the map is returned unchanged.
        if (!database.exists()) {
            return events;
        }
        // Try-with-resources closes both the cursor and the database even when a row fails to
        // parse.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT data FROM events", null)) {
            while (cursor.moveToNext()) {
                JSONObject event = new JSONObject(cursor.getString(0));
                // Each row's data column holds a whole event as JSON; only its properties are
                // kept, keyed by its event name, so a repeated name keeps the last row read.
                events.put(event.getString("event"), event.getJSONObject("properties"));
            }
        } catch (Exception e) {
            // the table appears with Mixpanel's first event
        }
        return events;
    }
}
