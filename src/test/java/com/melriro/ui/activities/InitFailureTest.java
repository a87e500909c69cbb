/*
 * Scripts the backend to fail mobile-init and checks that the launch leads to the alert activity
 * carrying the initialize failure reason. It also checks the alert's title, message and button
 * text, and that pressing the button starts the splash again and finishes the alert. The script
 * call in setUp comes before the launch, so the failing reply is in place when the SDK
 * initializes.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.melriro.copyglass.R;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkInitializeFailureReason;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** a failed initialize shows the app's alert with its reason; its button starts the app again. */
@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {

    @Before
    public void setUp() {
        // Scripts the reply to the mobile-init route as a 500 status with the body from
        // error.json.
        TestHost.start().script("mobile-init", "500 error.json");
    }

    @Test
    public void failedInitializeShowsAlertThatRestartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = TestHost.launch();
        // TestHost.launch returns the intent the splash started next; here that is the alert
        // rather than onboarding.
        assertEquals(AlertActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GlassesOnSdkInitializeFailureReason.INIT_SERVER_ERROR,
                next.getSerializableExtra("ALERT_PARAM_INIT_FAILURE_REASON"));

        // The alert is built from that intent, so it reads the failure reason extra as it would on
        // a real start.
        ActivityController<AlertActivity> alert = Robolectric.buildActivity(AlertActivity.class, next).setup();
        AlertActivity activity = alert.get();
        assertEquals("Oops, something went wrong",
                ((TextView) activity.findViewById(com.talrabex.lensespd.R.id.tvTitle)).getText().toString());
        assertEquals("Please try again in a few moments.",
                ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString());
        TextView button = activity.findViewById(R.id.btnContinue);
        assertEquals("Try again", button.getText().toString());

        button.performClick();
        // getNextStartedActivity consumes the next activity start recorded on the application.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The alert finishes itself after starting the splash, so only the new splash remains.
        assertTrue(activity.isFinishing());
    }
}
