/*
 * Checks that an alert page still opens with its Retry button when the button's JSON has no
 * mixpanelEvent key. The flow shows the QR page and then runs a PairingAction; the pairing answer
 * is alert.json with that key removed from the button. After the launcher screen finishes, the
 * test builds the started AlertActivity from its intent and reads the continue button's text.
 */
package com.talrabex.corelib.pages.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.CHANGE_FLOW;
import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static com.talrabex.corelib.sdk.FlowTestSupport.goTo;
import static com.talrabex.corelib.sdk.FlowTestSupport.qrPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.AlertActivity;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An alert whose button has no mixpanelEvent key still shows, with its button. */
@RunWith(RobolectricTestRunner.class)
public class AlertButtonWithoutEventTest {

    @Test
    public void alertButtonWithoutEventKeyShows() throws Exception {
        BackendServer backend = TestHost.start();
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "pupilsDistance", "[" + CHANGE_FLOW + ","
                + goTo("fadein", true, qrPage()) + ",{\"type\":\"PairingAction\",\"id\":\"pair\",\"requestUrl\":\"mobile/pairing\"}]")));
        // The first element of alert.json is a go-to-page action; its page's button object loses
        // the key before the edited array is served as text.
        JsonArray answer = JsonParser.parseString(FlowTestSupport.data("alert.json")).getAsJsonArray();
        answer.get(0).getAsJsonObject().getAsJsonObject("page").getAsJsonObject("button").remove("mixpanelEvent");
        backend.script("pairing", answer.toString());
        FlowLauncherActivity setup = FlowTestSupport.openAndContinue(FlowTestSupport.initialize(backend), GlassesOnSdkFlow.PUPILS_DISTANCE,
                new FlowTestSupport.HostListener());
        // The test waits until the launcher screen is finishing, so that the pairing answer has
        // been handled before the started intents are read.
        TestHost.waitFor(setup::isFinishing);

        Intent shown = FlowTestSupport.started(AlertActivity.class);
        // A null intent here means no alert screen was launched.
        assertNotNull("no alert shown", shown);
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, shown).setup().get();
        assertEquals("Retry", ((TextView) alert.findViewById(R.id.btn_continue)).getText().toString());
    }
}
