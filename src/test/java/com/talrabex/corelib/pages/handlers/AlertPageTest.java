/*
 * Follows an AlertPage that arrives as the pairing answer. The flow opens the QR camera screen,
 * posts the pairing request and gets alert.json back. The test builds the started alert screen,
 * checks its title, message, hidden second button and Retry label, then clicks Retry. It expects
 * the camera instructions screen to start again with the QR page type.
 */
package com.talrabex.corelib.pages.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.CHANGE_FLOW;
import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static com.talrabex.corelib.sdk.FlowTestSupport.goTo;
import static com.talrabex.corelib.sdk.FlowTestSupport.qrPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.AlertActivity;
import com.talrabex.corelib.ui.activities.CameraInstructionsActivity;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An AlertPage in a server answer shows the alert screen; its button runs the button's actions. */
@RunWith(RobolectricTestRunner.class)
public class AlertPageTest {

    @Test
    public void alertButtonRunsItsActions() throws Exception {
        BackendServer backend = TestHost.start();
        // the flow opens the QR page, then asks the server, whose answer is the shipped alert (Retry: back to that page)
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "pupilsDistance", "[" + CHANGE_FLOW + ","
                + goTo("fadein", true, qrPage()) + ",{\"type\":\"PairingAction\",\"id\":\"pair\",\"requestUrl\":\"mobile/pairing\"}]")));
        backend.script("pairing", "alert.json");
        FlowLauncherActivity setup = FlowTestSupport.openAndContinue(FlowTestSupport.initialize(backend), GlassesOnSdkFlow.PUPILS_DISTANCE,
                new FlowTestSupport.HostListener());
        // The test waits until the launcher screen is finishing before it reads the intents
        // started by the flow.
        TestHost.waitFor(setup::isFinishing);
        // The QR page opens first, before the pairing answer arrives.
        assertNotNull(FlowTestSupport.started(CameraInstructionsActivity.class));

        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, FlowTestSupport.started(AlertActivity.class)).setup().get();
        assertEquals("Something went wrong", ((TextView) alert.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Please try again", ((TextView) alert.findViewById(R.id.tv_message)).getText().toString());
        // The alert defines a single button, so the second button is hidden.
        assertEquals(View.GONE, alert.findViewById(R.id.btn_second).getVisibility());
        TextView retry = alert.findViewById(R.id.btn_continue);
        assertEquals("Retry", retry.getText().toString());
        retry.performClick();
        TestHost.waitFor(() -> true);

        Intent again = FlowTestSupport.started(CameraInstructionsActivity.class);
        // The Retry press leads back to the QR page, which is passed to the screen as the camera
        // page type extra.
        assertEquals(CameraPageType.QR, again.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE"));
    }
}
