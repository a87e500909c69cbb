/*
 * Checks the path taken when the mobile-init answer marks both flows unsupported. setUp scripts
 * the backend with a rewritten copy of the bundled init data before anything launches, so the
 * launch inside the test sees only unsupported flows. The test then builds the selection screen,
 * taps the pupil distance button, rebuilds the alert from the intent that tap started, and taps
 * its button to reach support.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melriro.copyglass.R;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkOpenFailureReason;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On a device that mobile init marks unsupported for both flows, the lenses card gives
 * way to the not-supported card, and a tap on the pupil distance flow shows the open-failure alert,
 * whose button opens support.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionFlowUnsupportedTest {

    @Before
    public void setUp() throws Exception {
        // The regex turns every "supported": true into false, whatever spaces surround the colon,
        // so each flow entry in the bundled answer ends up unsupported; if the file's spacing ever
        // fell outside the pattern, the device would stay supported and the card checks would
        // fail.
        String init = FlowTestSupport.data("mobile-init.json");
        TestHost.start().script("mobile-init", init.replaceAll("\"supported\"\\s*:\\s*true", "\"supported\": false"));
    }

    @Test
    public void unsupportedFlowsShowNotSupportedCardAndOpenFailureAlert() {
        Application app = RuntimeEnvironment.getApplication();
        // Launching runs mobile init against the scripted answer before any screen is built, so
        // the selection screen reads the rewritten flags.
        TestHost.launch();

        SelectionFlowActivity selection = Robolectric.buildActivity(SelectionFlowActivity.class).setup().get();
        assertEquals(View.GONE, selection.findViewById(R.id.cvFullFlow).getVisibility());
        assertEquals(View.VISIBLE, selection.findViewById(R.id.cvUnSupportedFlow).getVisibility());

        // The click doesn't open the flow; it starts the alert, and the shadow application records
        // that intent so it can be read back as the next started activity.
        selection.findViewById(R.id.btnStartPd).performClick();
        Intent alertIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alertIntent.getComponent().getClassName());
        assertEquals(GlassesOnSdkOpenFailureReason.FLOW_NOT_SUPPORTED_FOR_DEVICE,
                alertIntent.getSerializableExtra("ALERT_PARAM_OPEN_FAILURE_REASON"));

        // The alert is built from the very intent the click produced, so it sees the same
        // failure-reason extra checked above.
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, alertIntent).setup().get();
        // The title view belongs to another module's resources, so its id comes from that module's
        // R class.
        assertEquals("Device not supported",
                ((TextView) alert.findViewById(com.talrabex.lensespd.R.id.tvTitle)).getText().toString());
        TextView button = alert.findViewById(R.id.btnContinue);
        assertEquals("Contact support", button.getText().toString());
        // Tapping the button starts the support screen's activity, which the test identifies only
        // by its class name.
        button.performClick();
        assertEquals("io.intercom.android.sdk.m5.IntercomRootActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
