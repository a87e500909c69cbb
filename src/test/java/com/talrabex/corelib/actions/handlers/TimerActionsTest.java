/*
 * Scripts three flows around a one-second StartTimerAction, with time advanced by idling the main
 * looper. In lensesAndPupils the QR camera page's timer opens an alert with a back button and a
 * reset button. In pupilsDistance a timer that would publish PD 70 is followed at once by a move
 * to a PD 71 page. In lenses a publishing timer sits next to a tilt action on the camera page. A
 * 70 in the results would show that a timer fired that should have been dropped.
 */
package com.talrabex.corelib.actions.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.PAGE;
import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static com.talrabex.corelib.sdk.FlowTestSupport.goTo;
import static com.talrabex.corelib.sdk.FlowTestSupport.pdPage;
import static com.talrabex.corelib.sdk.FlowTestSupport.qrPage;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.AlertActivity;
import com.talrabex.corelib.ui.activities.CameraInstructionsActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** StartTimerAction runs its timeout actions unless the page moved on or the tilt began; back to verify and reset to verify reopen the camera page. */
@RunWith(RobolectricTestRunner.class)
public class TimerActionsTest {

    /**
     * Publishes PD 70 when it runs; seeing 70 among the results means a timer fired.
     */
    private static final String PUBLISH = "{\"type\":\"PublishPrescriptionAction\",\"id\":\"p\",\"prescription\":{\"pd\":\"70\"}}";
    /**
     * An alert page whose main button runs GoBackToPreviousVerificationPageAction and whose second
     * button runs ResetToVerifyAction.
     */
    private static final String ALERT = "{\"type\":\"AlertPage\"," + PAGE + ",\"id\":\"slow\",\"title\":\"Still there?\",\"message\":\"m\","
            + "\"icon\":{\"value\":\"oops\"},\"soundResources\":[],\"mixpanelEvent\":null,\"button\":{\"buttonTitle\":\"Back\",\"mixpanelEvent\":null,"
            + "\"buttonActions\":[{\"type\":\"GoBackToPreviousVerificationPageAction\",\"id\":\"b\"}]},\"secondearyButton\":"
            + "{\"buttonTitle\":\"Again\",\"mixpanelEvent\":null,\"buttonActions\":[{\"type\":\"ResetToVerifyAction\",\"id\":\"r\"}]}}";
    /**
     * A tilt action with its capture settings; only its start matters here, as that is what drops
     * the lenses flow's timer.
     */
    private static final String TILT = "{\"type\":\"StartTiltAction\",\"id\":\"tilt\",\"instructionAction\":null,\"numOfPictures\":10,"
            + "\"delayBetweenPictures\":100,\"maxSeries\":1,\"delayBeforeStartCapture\":500,\"requestUrl\":\"mobile/tilt\",\"tiltRequestType\":\"video\","
            + "\"tiltMode\":null,\"cropMode\":\"square\",\"cropArea\":null,\"compress\":0.8,\"processingInstructionActions\":null,\"showProcessingPageActions\":null}";

    /**
     * Builds a one-second timer whose onTimeOutActions are the given JSON action list.
     */
    private static String timer(String onTimeout) {
        return "{\"type\":\"StartTimerAction\",\"id\":\"timer\",\"timeInSec\":1,\"onTimeOutActions\":[" + onTimeout + "]}";
    }

    private Activity host;
    private final FlowTestSupport.HostListener listener = new FlowTestSupport.HostListener();

    @Before
    public void setUp() throws Exception {
        BackendServer backend = TestHost.start();
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> {
            // The QR page's timer, on running out, moves with fadein to the alert.
            flow(init, "lensesAndPupils", "[" + goTo("fadein", false, qrPage(timer(goTo("fadein", false, ALERT)))) + "]");
            // The timer starts first, and the flow moves on to PD 71 before the second has passed.
            flow(init, "pupilsDistance", "[" + timer(PUBLISH) + "," + goTo("fadein", true, pdPage("71")) + "]");
            // The camera page holds both the publishing timer and the tilt action.
            flow(init, "lenses", "[" + goTo("fadein", false, qrPage(timer(PUBLISH), TILT)) + "]");
        }));
        host = FlowTestSupport.initialize(backend);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The camera page's timer runs out: its alert opens; the alert's buttons reset to the camera page and go back to it. */
    @Test
    public void timeoutRunsAndTheAlertLeadsBackToTheCamera() throws Exception {
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.LENSES_AND_PUPILS, listener);
        // Showing the camera page starts its timer; the next started intent should be the alert.
        FlowTestSupport.showCameraPage();
        Intent[] next = new Intent[1];
        TestHost.waitFor(() -> (next[0] = FlowTestSupport.nextStarted()) != null);
        assertEquals(AlertActivity.class.getName(), next[0].getComponent().getClassName());

        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, next[0]).setup().get();
        // btn_second runs the reset and btn_continue runs the back action; each must reopen the
        // camera page in QR mode.
        alert.findViewById(R.id.btn_second).performClick();
        assertCameraPageStarted();
        alert.findViewById(R.id.btn_continue).performClick();
        assertCameraPageStarted();
    }

    /** A timer whose page was left, or whose camera page began the tilt, does nothing. */
    @Test
    public void timerIsDroppedWhenThePageChangesOrTheTiltStarts() throws Exception {
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.PUPILS_DISTANCE, listener);
        // Two seconds is twice the timer's length, long enough for it to have fired had it not
        // been dropped.
        idle2s();
        // Only PD 71 arrived; on failure the message lists every listener call.
        assertEquals(listener.calls.toString(), 1, listener.results.size());
        assertEquals(71f, listener.results.get(0).getPd(), 0f);

        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.LENSES, listener);
        FlowTestSupport.showCameraPage();
        TestHost.waitFor(() -> true);
        idle2s();
        // Still one result: the tilt on the camera page dropped the timer, so 70 was never
        // published.
        assertEquals(listener.calls.toString(), 1, listener.results.size());
    }

    private static void idle2s() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Used after each alert button: the next started screen must be the camera instructions page
     * of type QR.
     */
    private static void assertCameraPageStarted() {
        TestHost.waitFor(() -> true);
        Intent page = FlowTestSupport.nextStarted();
        assertEquals(CameraInstructionsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(CameraPageType.QR, page.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE"));
    }
}
