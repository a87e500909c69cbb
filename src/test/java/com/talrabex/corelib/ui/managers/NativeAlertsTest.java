/*
 * Tests the alerts that NativeAlertsManager opens over the SDK's setup screen. setUp initializes
 * the SDK, opens the lenses-and-pupils flow with a recording HostListener, and keeps the
 * FlowLauncherActivity as the screen that each alert is shown on. Each test calls one show method,
 * follows the AlertActivity it starts, reads its texts through text and clicks a button.
 * listener.calls records what the host was told, such as "support" or "closed" followed by a
 * reason. Cases: an alert that finishes the screen, one that leaves it, back on an out-of-sync
 * alert, reopening the last camera page, and restarting the flow.
 */
package com.talrabex.corelib.ui.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.AlertActivity;
import com.talrabex.corelib.ui.activities.CameraInstructionsActivity;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's own alerts, their texts from the campaign's text assets, and what their buttons do. */
@RunWith(RobolectricTestRunner.class)
public class NativeAlertsTest {

    /**
     * JUnit makes a new instance for each test, so calls starts empty every time.
     */
    private final FlowTestSupport.HostListener listener = new FlowTestSupport.HostListener();
    private FlowLauncherActivity screen;

    @Before
    public void setUp() throws Exception {
        android.app.Activity host = FlowTestSupport.initialize(TestHost.start());
        com.talrabex.corelib.sdk.GlassesOnSDK.get(host).open(host, GlassesOnSdkFlow.LENSES_AND_PUPILS, listener);
        screen = FlowTestSupport.follow(FlowLauncherActivity.class);
    }

    private static String text(AlertActivity alert, int id) {
        // The buttons are read through this too, which works because a Button is a TextView.
        return ((TextView) alert.findViewById(id)).getText().toString();
    }

    /** Out of sync: the alert replaces the screen, and its only button closes the SDK as an error page. */
    @Test
    public void outOfSyncAlertClosesTheSdk() {
        NativeAlertsManager.get().showOutOfSyncAlert(screen);
        AlertActivity alert = FlowTestSupport.follow(AlertActivity.class);

        // Showing the out-of-sync alert finishes the screen under it; the multifocal test checks
        // that its alert does not.
        assertTrue(screen.isFinishing());
        assertEquals("Out of sync", text(alert, R.id.tv_title));
        assertEquals("Your phone and computer are out of step.", text(alert, R.id.tv_message));
        assertEquals("Start again", text(alert, R.id.btn_continue));
        assertEquals(View.GONE, alert.findViewById(R.id.btn_second).getVisibility());
        alert.findViewById(R.id.btn_continue).performClick();
        // The reason the host hears is CLOSED_BY_USER_ERROR_PAGE.
        assertEquals(Collections.singletonList("closed CLOSED_BY_USER_ERROR_PAGE"), listener.calls);
        assertTrue(alert.isFinishing());
    }

    /** Multifocal: two buttons over the screen; the body joins its two parts; back and "Back" only close the alert. */
    @Test
    public void multifocalAlertOffersSupportOrReturn() {
        NativeAlertsManager.get().showMultifocalAlert(screen);
        AlertActivity alert = FlowTestSupport.follow(AlertActivity.class);

        assertFalse(screen.isFinishing());
        // The two parts of the message are joined by a blank line, "\n\n".
        assertEquals("Multifocal lenses can't be read yet.\n\nYou can still measure your pupillary distance.",
                text(alert, R.id.tv_message));
        assertEquals("Back", text(alert, R.id.btn_second));
        alert.findViewById(R.id.btn_continue).performClick();
        assertEquals(Collections.singletonList("support"), listener.calls);
        // Continue sends a support request to the host but leaves the alert open; only "Back"
        // closes it.
        assertFalse(alert.isFinishing());
        alert.findViewById(R.id.btn_second).performClick();
        assertTrue(alert.isFinishing());
    }

    /** Back on an alert that doesn't allow it asks whether to leave the scan instead of closing it. */
    @Test
    public void backOnOutOfSyncAlertAsksToExit() {
        NativeAlertsManager.get().showOutOfSyncAlert(screen);
        AlertActivity alert = FlowTestSupport.follow(AlertActivity.class);
        alert.onBackPressed();
        TestHost.waitFor(() -> true);
        assertFalse(alert.isFinishing());
        // Back adds a fragment under the tag NoticeDialogFragment, which asks about leaving, and
        // the alert stays open.
        assertTrue(alert.getSupportFragmentManager().findFragmentByTag("NoticeDialogFragment") != null);
    }

    /** A failed tilt request: the button reopens the last camera page and closes the alert. */
    @Test
    public void tiltFailureAlertReopensTheCameraPage() {
        // The alert's button reopens the page from this holder, so VERIFY is recorded before the
        // alert is shown, with null for the other two parameters.
        com.talrabex.corelib.pages.entities.camera.LastCameraPageParametersHolder.get()
                .setCameraPageParameters(CameraPageType.VERIFY, null, null);
        NativeAlertsManager.get().showTiltRequestFailedAlert(screen, new RuntimeException("timeout"), 2);
        AlertActivity alert = FlowTestSupport.follow(AlertActivity.class);

        // The message does not contain the exception's text, "timeout".
        assertEquals("We couldn't read the tilt video.", text(alert, R.id.tv_message));
        alert.findViewById(R.id.btn_continue).performClick();
        TestHost.waitFor(() -> true);
        // The intent that the click started.
        android.content.Intent camera = FlowTestSupport.nextStarted();
        assertEquals(CameraInstructionsActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(CameraPageType.VERIFY, camera.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE"));
        assertTrue(alert.isFinishing());
    }

    /** A failed calibration upload: the button restarts the SDK on the flow it had open. */
    @Test
    public void calibrationUploadFailureRestartsTheSdk() {
        NativeAlertsManager.get().showDeviceCalibrationUploadFailedAlert(screen);
        AlertActivity alert = FlowTestSupport.follow(AlertActivity.class);
        assertEquals("Upload failed", text(alert, R.id.tv_title));

        alert.findViewById(R.id.btn_continue).performClick();
        TestHost.waitFor(() -> true);
        // In this order: the host first hears the close with CLOSED_FATAL_ERROR, then the restart.
        assertEquals(java.util.Arrays.asList("closed CLOSED_FATAL_ERROR", "restarted"), listener.calls);
        assertTrue(alert.isFinishing());
        FlowLauncherActivity again = FlowTestSupport.follow(FlowLauncherActivity.class);
        // The restarted setup screen carries the flow that was open, under DOWNLOAD_FLOW.
        assertEquals(GlassesOnSdkFlow.LENSES_AND_PUPILS, again.getIntent().getSerializableExtra("DOWNLOAD_FLOW"));
    }
}
