/*
 * Tests that with screen_select_enabled set in the campaign properties of the init answer, the
 * lenses-and-pupils flow shows a screen-type selector on the setup screen before it starts, while
 * the pupils-distance flow goes straight on. setUp scripts the init answer through
 * FlowTestSupport.mobileInit, whose lambda edits the init JSON, and initializes the SDK, keeping
 * host. Choosing desktop stores the choice in Preferences and then starts the camera page.
 */
package com.talrabex.corelib.ui.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonPrimitive;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.ui.activities.CameraInstructionsActivity;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;
import com.talrabex.corelib.ui.activities.ResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the campaign's screen_select_enabled, a lenses flow asks for the kind of computer screen first. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSelectorTest {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        BackendServer backend = TestHost.start();
        backend.script("mobile-init", FlowTestSupport.mobileInit(init ->
                init.getAsJsonObject("campagin-properties").add("screen_select_enabled", new JsonPrimitive(true))));
        host = FlowTestSupport.initialize(backend);
    }

    @Test
    public void lensesFlowAsksForTheScreenThenStarts() throws Exception {
        FlowLauncherActivity setup = FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.LENSES_AND_PUPILS, new FlowTestSupport.HostListener());
        // the selector is shown in place of the flow
        assertNotNull(setup.findViewById(R.id.btn_desktop));
        // Nothing has started yet: the flow waits for a screen to be chosen.
        assertNull(FlowTestSupport.nextStarted());

        setup.findViewById(R.id.btn_desktop).performClick();

        // The choice is stored in Preferences before the camera page starts.
        assertTrue(Preferences.getInstance(setup).getScreenTypeIsDesktop());
        assertEquals(CameraInstructionsActivity.class.getName(), FlowTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pdFlowStartsWithoutAsking() throws Exception {
        FlowLauncherActivity setup = FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.PUPILS_DISTANCE, new FlowTestSupport.HostListener());
        // The pupils-distance flow goes on by itself, and its setup screen finishes.
        TestHost.waitFor(() -> setup.isFinishing());

        // The selector's button is not in this screen's views, so findViewById gives null.
        assertNull(setup.findViewById(R.id.btn_desktop));
        // The first activity started is the result page, not a camera page.
        assertEquals(ResultActivity.class.getName(), FlowTestSupport.nextStarted().getComponent().getClassName());
    }
}
