/*
 * Tests the stage polling that StartSyncWatcherAction starts in the pupil-distance flow, whose
 * next page carries the webStage verify. setUp scripts mobile-init with a flow change, the watcher
 * action and a go-to-page action built from pdPage, then initializes the SDK against the scripted
 * backend. Each test scripts a qr stage answer so that at least the first poll mismatches, then
 * drives the main looper's clock in 3-second steps through poll. One test checks the request count
 * and headers; the other checks the alert that follows the retries. tearDown closes the SDK after
 * every test.
 */
package com.talrabex.corelib.actions.managers;

import static com.talrabex.corelib.sdk.FlowTestSupport.CHANGE_FLOW;
import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static com.talrabex.corelib.sdk.FlowTestSupport.goTo;
import static com.talrabex.corelib.sdk.FlowTestSupport.pdPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.AlertActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** StartSyncWatcherAction, then a page with a webStage: the phone polls the desktop's stage until it matches. */
@RunWith(RobolectricTestRunner.class)
public class StageWatcherTest {

    private BackendServer backend;
    private Activity host;
    /**
     * Collects the SDK's callbacks; calls holds one string per callback, and the alert test reads
     * its last entry.
     */
    private final FlowTestSupport.HostListener listener = new FlowTestSupport.HostListener();

    @Before
    public void setUp() throws Exception {
        backend = TestHost.start();
        // pdPage's JSON has webStage null; the replace sets it to verify, the stage that each
        // polled answer is compared with.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "pupilsDistance", "[" + CHANGE_FLOW
                + ",{\"type\":\"StartSyncWatcherAction\",\"id\":\"watch\"},"
                + goTo("fadein", true, pdPage("62").replace("\"webStage\":null", "\"webStage\":\"verify\"")) + "]")));
        host = FlowTestSupport.initialize(backend);
    }

    @After
    public void tearDown() {
        // The SDK is one per process, so each test closes it here before the next one initializes
        // it again.
        GlassesOnSDK.get(host).close(GlassesOnSdkCloseReason.CLOSED_BY_DEVELOPER);
    }

    /** Polls every 3 s: a mismatch counts a miss and polls again; the expected stage stops the polling. */
    @Test
    public void pollsUntilTheDesktopIsOnThePagesStage() throws Exception {
        backend.script("stage", "{\"stage\":\"qr\"}", "stage.json");
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.PUPILS_DISTANCE, listener);
        // Two poll rounds take 6 s of looper time; the following 9 s would cover three more
        // 3-second intervals, so a count still at 2 shows that polling stopped after the second
        // answer.
        poll(2);
        idle(9);

        assertEquals(2, TestHost.count(backend, "stage"));
        BackendServer.Request stage = TestHost.request(backend, "stage");
        assertEquals(200, stage.status);
        assertEquals("flow-a", stage.header("GlassesOn-Flow-Id"));
        // No screen was started, because the misses never reached the alert limit.
        assertNull(FlowTestSupport.nextStarted());
    }

    /** After five misses in a row the out-of-sync alert shows; its button closes the SDK. */
    @Test
    public void outOfSyncAlertAfterTheRetries() throws Exception {
        backend.script("stage", "{\"stage\":\"qr\"}");
        Intent[] started = new Intent[1];
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.PUPILS_DISTANCE, listener);
        // Each round advances 3 s and waits for one more stage request, so five qr answers have
        // been read after this call.
        poll(5);
        // The array lets the lambda keep the started intent while still returning a boolean to
        // waitFor.
        TestHost.waitFor(() -> (started[0] = FlowTestSupport.nextStarted()) != null);

        assertEquals(AlertActivity.class.getName(), started[0].getComponent().getClassName());
        // Robolectric records started activities without creating them, so the alert screen is
        // built here from its intent.
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, started[0]).setup().get();
        alert.findViewById(R.id.btn_continue).performClick();
        // The listener's latest call must be the close with the error-page reason, not the
        // developer reason that tearDown sends later.
        assertEquals("closed " + GlassesOnSdkCloseReason.CLOSED_BY_USER_ERROR_PAGE, listener.calls.get(listener.calls.size() - 1));
    }

    /**
     * Each round advances the clock 3 s, then blocks until the stage request count reaches at
     * least the round number, so each clock step is matched to one poll request before the next
     * step.
     */
    private void poll(int times) {
        for (int i = 1; i <= times; i++) {
            idle(3);
            int expected = i;
            TestHost.waitFor(() -> TestHost.count(backend, "stage") >= expected);
        }
    }

    /**
     * Moves the paused main looper's clock forward by the given seconds, running each task that
     * falls due in that span.
     */
    private static void idle(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
