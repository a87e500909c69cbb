/*
 * Models the system bringing back an SDK screen in a new process. setUp initializes and then
 * terminates the SDK, so a campaign is stored but nothing is initialized. It then builds the
 * launcher activity from an intent that carries only the flow extra. The launcher finishes at once
 * and opens the guard screen. Both tests check that leaving the guard, by button or by back,
 * restarts the host app from its splash activity in a cleared task.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The system brings back an SDK screen after it killed the process, so the SDK is not initialized. */
@RunWith(RobolectricTestRunner.class)
public class ProcessDeathGuardTest {

    private ProcessDiedInBackgroundActivity guard;

    @Before
    public void setUp() {
        // an earlier run stored the campaign; the new process has an SDK that is not initialized
        GlassesOnSDK.get(FlowTestSupport.initialize(TestHost.start())).terminate();
        // The intent is built directly, with no open call, as the system would rebuild it on
        // restore.
        Intent restored = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FlowLauncherActivity.class)
                .putExtra("DOWNLOAD_FLOW", GlassesOnSdkFlow.LENSES_AND_PUPILS);
        FlowLauncherActivity screen = Robolectric.buildActivity(FlowLauncherActivity.class, restored).setup().get();
        assertTrue(screen.isFinishing());
        guard = FlowTestSupport.follow(ProcessDiedInBackgroundActivity.class);
    }

    private void assertAppRestarted() {
        // nextStarted returns the most recent intent started from the guard; null would mean
        // nothing was launched.
        Intent launcher = FlowTestSupport.nextStarted();
        assertNotNull(launcher);
        assertEquals("com.melriro.ui.activities.SplashActivity", launcher.getComponent().getClassName());
        // The bitwise AND is non-zero only when FLAG_ACTIVITY_CLEAR_TASK is set on the launched
        // intent.
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(guard.isFinishing());
    }

    @Test
    public void buttonRestartsTheApp() {
        guard.findViewById(R.id.btn_continue).performClick();
        assertAppRestarted();
    }

    @Test
    public void backRestartsTheApp() {
        guard.onBackPressed();
        assertAppRestarted();
    }
}
