/*
 * Starts AlertPageActivity with a failure reason in one of two extras, then checks the title and
 * button text chosen for that reason and what the button does. An open failure because the flow is
 * not supported leads to support and leaves the page open. An init failure because there is no
 * connection finishes the page and starts SplashActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.melriro.copyglass.R;
import com.melriro.utils.Preferences;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkInitializeFailureReason;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkOpenFailureReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old alert page: a device the flow doesn't support gets "Device not supported" and its
 * button opens support; no connection gets its own texts and the button
 * starts the app again from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertPageActivityTest {

    private static AlertPageActivity show(String extra, Enum<?> reason) {
        // The enum goes in as a Serializable extra, and the extra's key tells the page whether it
        // is an open failure or an init failure.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertPageActivity.class).putExtra(extra, reason);
        return Robolectric.buildActivity(AlertPageActivity.class, intent).setup().get();
    }

    private static String text(AlertPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void unsupportedDeviceOpensSupport() {
        Application app = RuntimeEnvironment.getApplication();
        AlertPageActivity page = show("ALERT_PARAM_OPEN_FAILURE_REASON", GlassesOnSdkOpenFailureReason.FLOW_NOT_SUPPORTED_FOR_DEVICE);
        assertEquals("Device not supported", text(page, R.id.tvTitle));
        assertEquals("Contact support", text(page, R.id.btnContinue));

        page.findViewById(R.id.btnContinue).performClick();
        // Opening support is observed through the preference that records Intercom being opened,
        // not through a started intent.
        assertTrue(Preferences.getInstance(app).isEverOpenedIntercom());
        // Unlike the retry case, the page stays open after the support button.
        assertFalse(page.isFinishing());
    }

    @Test
    public void noConnectionRestartsTheApp() {
        AlertPageActivity page = show("ALERT_PARAM_INIT_FAILURE_REASON", GlassesOnSdkInitializeFailureReason.NO_INTERNET_CONNECTION);
        assertEquals("No internet connection", text(page, R.id.tvTitle));
        assertEquals("Try again", text(page, R.id.btnContinue));

        page.findViewById(R.id.btnContinue).performClick();
        assertTrue(page.isFinishing());
        Intent restart = shadowOf(page).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TOP means that if a splash is already on the back stack, the screens above it are
        // cleared instead of a new splash being stacked on top.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
