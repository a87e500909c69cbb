/*
 * Exercises two ways of leaving the pupils-distance flow: the person pressing back on the launcher
 * screen, and the host calling restart and terminate on the SDK. setUp initializes the SDK against
 * a fresh test host and opens the flow with a recording listener. The listener's calls list is the
 * shared record that each assertion checks, in the order the SDK reported its events.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back in an SDK screen asks before leaving the scan; the host can close, terminate and restart the SDK. */
@RunWith(RobolectricTestRunner.class)
public class ExitScanTest {

    private Activity host;
    /**
     * Records each SDK callback as a string such as "closed CLOSED_BY_USER". JUnit builds a new
     * test object for every test method, so each test starts with an empty list.
     */
    private final FlowTestSupport.HostListener listener = new FlowTestSupport.HostListener();

    @Before
    public void setUp() throws Exception {
        host = FlowTestSupport.initialize(TestHost.start());
        GlassesOnSDK.get(host).open(host, GlassesOnSdkFlow.PUPILS_DISTANCE, listener);
    }

    @Test
    public void backAsksThenExitClosesTheSdk() {
        // follow returns the launcher screen that open started, so back presses go to the SDK's
        // first screen.
        FlowLauncherActivity setup = FlowTestSupport.follow(FlowLauncherActivity.class);

        setup.onBackPressed();
        // The negative button only dismisses the question: the screen must stay open and no
        // callback may reach the host.
        exitDialog(setup).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.waitFor(() -> true);
        assertFalse(setup.isFinishing());
        assertTrue(listener.calls.isEmpty());

        setup.onBackPressed();
        // The positive button confirms the exit: the screen finishes and the host gets exactly one
        // close, attributed to the user.
        exitDialog(setup).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.waitFor(() -> true);
        assertTrue(setup.isFinishing());
        assertEquals(Arrays.asList("closed CLOSED_BY_USER"), listener.calls);
    }

    @Test
    public void hostRestartsAndTerminates() throws Exception {
        FlowLauncherActivity setup = FlowTestSupport.follow(FlowLauncherActivity.class);

        // A restart reports a fatal-error close before the restart event and replaces the launcher
        // screen with a new one, which follow picks up.
        GlassesOnSDK.get(host).restart(host, "CAMERA");
        assertTrue(setup.isFinishing());
        FlowLauncherActivity again = FlowTestSupport.follow(FlowLauncherActivity.class);
        assertEquals(Arrays.asList("closed CLOSED_FATAL_ERROR", "restarted"), listener.calls);

        // Terminate closes the new screen, reports a developer close and leaves the SDK
        // uninitialized, so calls grows to four entries.
        GlassesOnSDK.get(host).terminate();
        assertTrue(again.isFinishing());
        assertFalse(GlassesOnSDK.get(host).isInitialized());
        assertEquals(Arrays.asList("closed CLOSED_FATAL_ERROR", "restarted", "closed CLOSED_BY_DEVELOPER", "terminated"), listener.calls);
    }

    private static AlertDialog exitDialog(FlowLauncherActivity screen) {
        // The exit notice is looked up by its fragment tag, and the test waits until it is
        // attached before casting it.
        TestHost.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("NoticeDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NoticeDialogFragment");
        return (AlertDialog) dialog.getDialog();
    }
}
