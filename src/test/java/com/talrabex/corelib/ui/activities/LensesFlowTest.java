/*
 * Runs the lenses-and-pupils flow from pairing to results on filmed frames. Each test opens the
 * camera page and films the pairing QR code, so the flow moves on to a verification camera page.
 * It then films a 1280 by 720 frame built from a "glasses" QR payload until the backend records a
 * tilt video request. The first test inspects the recorded verification and video requests and
 * waits for the results to reach the host. The second scripts the video upload to fail and follows
 * the alert's retry back to verification.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.pages.entities.Alert;
import com.talrabex.corelib.pages.enums.AlertType;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.sdk.api.entities.Prescription;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The lenses flow from the stand-in's data on frames that the camera films: past the
 * QR page, the verification page sends frames until the answer starts the tilt, whose frames
 * become a video upload that leads to the results.
 */
@RunWith(RobolectricTestRunner.class)
public class LensesFlowTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestHost.start();
        CameraPages.grantCamera(true);
    }

    @Test
    public void verificationFramesThenTiltVideoLeadToResults() throws Exception {
        CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS);
        CameraPages.filmPairingQr(backend);
        Intent verify = CameraPages.waitForStarted(CameraInstructionsActivity.class);
        // The page type extra tells the verification page apart from the QR page it follows.
        assertEquals(CameraPageType.VERIFY, verify.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE"));
        CameraPages.showCameraPage(verify);

        // glasses in front of the camera: one answer asks for more, the next starts the tilt
        int[] glasses = CameraPages.qrFrame("glasses", 1280, 720);
        // Filming stops as soon as the backend has seen one tilt video request.
        CameraPages.film(1280, 720, glasses, () -> TestHost.count(backend, "tilt-video") > 0);
        List<BackendServer.Request> frames = TestHost.requests(backend, "verify");
        // Exactly two verification requests means that no further frame was sent once the tilt
        // began.
        assertEquals(2, frames.size());
        for (BackendServer.Request frame : frames) {
            assertEquals(200, frame.status);
            // Every frame carries a timeout header of 60 and a flow id header naming
            // lensesAndPupils.
            assertEquals("60", frame.header("GlassesOn-Timeout"));
            assertEquals("lensesAndPupils", frame.header("GlassesOn-Flow-Id"));
            // The backend records file parts as text beginning with "file "; the video check below
            // matches the full form.
            assertTrue(frame.parts.get("image").startsWith("file "));
            // The image is reported with a reduced width of 640, half of the 1280 pixels filmed.
            assertEquals("640", frame.parts.get("reduced_resolution_x"));
        }
        // the answer's instruction was carried out before the next frame was sent
        assertEquals("i-verify", frames.get(0).parts.get("current_action_id"));
        assertEquals("i-closer", frames.get(1).parts.get("current_action_id"));

        BackendServer.Request tilt = CameraPages.request(backend, "tilt-video");
        assertEquals(200, tilt.status);
        // The length part must read 10, and a part named input10 must be present beside the video.
        assertEquals("10", tilt.parts.get("length"));
        assertNotNull(tilt.parts.get("input10"));
        // The regex needs the name tilt0.mp4 and a byte count that starts with a non-zero digit,
        // so an empty video fails. The first argument prints the actual value when the match
        // fails.
        assertTrue(tilt.parts.get("video"), tilt.parts.get("video").matches("file tilt0.mp4 \\([1-9][0-9]* bytes\\)"));

        // hostEvents collects what the SDK hands to the host; the first Prescription among them is
        // the result read below.
        TestHost.waitFor(() -> CameraPages.hostEvents.stream().anyMatch(e -> e instanceof Prescription));
        Prescription results = (Prescription) CameraPages.hostEvents.stream().filter(e -> e instanceof Prescription).findFirst().get();
        assertEquals("-1.25", results.getRightSph());
    }

    @Test
    public void failedTiltUploadOffersARetryOfTheVerification() throws Exception {
        // The first verification answer starts the tilt at once, and the video upload answers with
        // status 500, so the tilt failure alert is expected.
        backend.script("verify", "verify-start-tilt.json");
        backend.script("tilt-video", "500 error.json");
        CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS);
        CameraPages.filmPairingQr(backend);
        CameraPages.showCameraPage(CameraPages.waitForStarted(CameraInstructionsActivity.class));
        int[] glasses = CameraPages.qrFrame("glasses", 1280, 720);
        CameraPages.film(1280, 720, glasses, () -> TestHost.count(backend, "tilt-video") > 0);
        Intent alert = CameraPages.waitForStarted(AlertActivity.class);
        // The alert travels as a serialized object extra whose type names the request that failed.
        assertEquals(AlertType.TILT_REQUEST_FAILED, ((Alert) alert.getSerializableExtra("INTENT_PARAM_ALERT_OBJECT")).getAlertType());

        // the person taps the alert's button: the verification page opens again and sends frames
        Robolectric.buildActivity(AlertActivity.class, alert).setup().get().findViewById(R.id.btn_continue).performClick();
        Intent again = CameraPages.waitForStarted(CameraInstructionsActivity.class);
        assertEquals(CameraPageType.VERIFY, again.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE"));
        CameraPages.showCameraPage(again);
        // A count of two means the reopened verification page sent a frame after the one sent
        // before the failure.
        CameraPages.film(1280, 720, glasses, () -> TestHost.count(backend, "verify") == 2);
    }
}
