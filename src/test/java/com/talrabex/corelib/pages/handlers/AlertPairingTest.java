/*
 * Checks an alert page whose button runs a PairingAction. The test takes the first action of
 * alert.json, replaces the first of its button's actions with a PairingAction, and serves the
 * alert as a step of the pupil-distance flow right after the flow change. After clicking the
 * button, it waits for the pairing request and for the next started screen. It then checks that
 * the loader is hidden and that the next screen has the VERIFY camera page type.
 */
package com.talrabex.corelib.pages.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.CHANGE_FLOW;
import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.AlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An alert page's button that pairs (a test class of its own: the SDK is one per process). */
@RunWith(RobolectricTestRunner.class)
public class AlertPairingTest {

    /** From an alert: the button's PairingAction shows the loader, posts the pairing and runs its answer. */
    @Test
    public void alertButtonPairs() throws Exception {
        BackendServer backend = TestHost.start();
        // The first element of alert.json is the go-to-page action that carries the alert page;
        // its JSON is reused as a flow step below.
        JsonObject toAlert = JsonParser.parseString(FlowTestSupport.data("alert.json")).getAsJsonArray().get(0).getAsJsonObject();
        JsonArray actions = toAlert.getAsJsonObject("page").getAsJsonObject("button").getAsJsonArray("buttonActions");
        // Only index 0 of buttonActions is replaced; any later actions in the file stay in place.
        actions.set(0, JsonParser.parseString("{\"type\":\"PairingAction\",\"id\":\"pair\",\"requestUrl\":\"mobile/pairing\"}"));
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "pupilsDistance", "[" + CHANGE_FLOW + "," + toAlert + "]")));
        FlowTestSupport.openAndContinue(FlowTestSupport.initialize(backend), GlassesOnSdkFlow.PUPILS_DISTANCE,
                new FlowTestSupport.HostListener());
        AlertActivity alert = FlowTestSupport.follow(AlertActivity.class);

        alert.findViewById(R.id.btn_continue).performClick();
        // A count above zero means the pairing request was posted.
        TestHost.waitFor(() -> TestHost.count(backend, "pairing") > 0);
        Intent[] next = new Intent[1];
        TestHost.waitFor(() -> (next[0] = FlowTestSupport.nextStarted()) != null);

        // This is checked after the next screen has started, so the loader shown during the
        // request must already be hidden again.
        assertEquals(View.GONE, alert.findViewById(R.id.loading_view).getVisibility());
        assertEquals(CameraPageType.VERIFY, next[0].getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE"));
    }
}
