/*
 * Launches the app, then builds the selection screen and checks which flow cards it shows. It also
 * checks that tapping a card's button starts the SDK's flow launcher with that flow in the
 * DOWNLOAD_FLOW extra. The second test follows the lenses card into the launcher and waits for its
 * setup screen to show the reminder button.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.melriro.copyglass.R;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The selection shows a card per flow; a tap opens the SDK's flow launcher with that flow. */
@RunWith(RobolectricTestRunner.class)
public class SelectionFlowTest {

    @Before
    public void setUp() {
        TestHost.start();
    }

    @Test
    public void tapOnPupilDistanceOpensSdkWithThatFlow() {
        Application app = RuntimeEnvironment.getApplication();
        // Launching first initializes the SDK against the backend before the selection is built.
        TestHost.launch();

        SelectionFlowActivity selection = Robolectric.buildActivity(SelectionFlowActivity.class).setup().get();
        // After that launch, the full-flow card shows and the unsupported-flow card is hidden.
        assertEquals(View.VISIBLE, selection.findViewById(R.id.cvFullFlow).getVisibility());
        assertEquals(View.GONE, selection.findViewById(R.id.cvUnSupportedFlow).getVisibility());

        selection.findViewById(R.id.btnStartPd).performClick();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(FlowLauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // The flow travels as a serializable enum under the DOWNLOAD_FLOW key.
        assertEquals(GlassesOnSdkFlow.PUPILS_DISTANCE, launcher.getSerializableExtra("DOWNLOAD_FLOW"));
    }

    /** The app's build flag reaches the SDK: the lenses flow's setup screen offers "I don't have a computer". */
    @Test
    public void lensesSetupScreenOffersTheReminder() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.launch();

        SelectionFlowActivity selection = Robolectric.buildActivity(SelectionFlowActivity.class).setup().get();
        selection.findViewById(R.id.btnStartScan).performClick();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        FlowLauncherActivity setup = Robolectric.buildActivity(FlowLauncherActivity.class, launcher).setup().get();
        // The reminder view appears only after the setup screen finishes loading, so the test
        // waits until findViewById stops returning null.
        TestHost.waitFor(() -> setup.findViewById(com.talrabex.corelib.R.id.tv_reminder_btn) != null);
        assertEquals(View.VISIBLE, setup.findViewById(com.talrabex.corelib.R.id.tv_reminder_btn).getVisibility());
    }
}
