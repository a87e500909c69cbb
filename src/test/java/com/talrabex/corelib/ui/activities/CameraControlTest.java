/*
 * Runs the lenses-and-pupils flow up to the camera page and films the pairing QR code. It then
 * keeps filming a glasses QR frame while the scripted verify route answers with camera actions.
 * After each action answer, the test checks the bound camera and the page. The script alternates
 * action answers with empty ones. The test films until the verify count reaches 1, then 3, then 5,
 * so each phase ends once its action answer has been served. Exposure steps are cumulative across
 * phases.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CameraMetadata;
import android.view.View;
import android.widget.TextView;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.Camera;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The verification answers' camera actions reach the camera: torch, exposure, focus, and the live overlay. */
@RunWith(RobolectricTestRunner.class)
public class CameraControlTest {

    /**
     * A fresh server is started for the test in setUp.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestHost.start();
        // each answer is followed by one that only asks for more frames
        backend.script("verify",
                "[{\"type\":\"ToggleTorchAction\"},{\"type\":\"ChangeExposureBiasAction\",\"incrementValue\":0.5},"
                        + "{\"type\":\"ChangeFocusToFocusAreaAction\",\"focus_x\":180,\"focus_y\":90,\"focus_size\":40},"
                        + "{\"type\":\"ShowPrescriptionOnVerifyAction\",\"l_sph\":\"-1.25\",\"l_cyl\":\"-0.50\",\"l_axis\":\"90\","
                        + "\"r_sph\":\"-1.00\",\"r_cyl\":\"-0.25\",\"r_axis\":\"80\",\"glasses_distance\":\"30\",\"glasses_angle\":\"2\","
                        + "\"phone_distance\":440,\"required_distance\":450,\"is_distance_in_range\":true}]",
                "[]",
                "[{\"type\":\"SetFocusDistanceAction\",\"focusDistance\":250}]",
                "[]",
                "[{\"type\":\"ChangeFocusToContinousAction\"},{\"type\":\"ToggleTorchAction\"},"
                        + "{\"type\":\"ChangeExposureBiasAction\",\"incrementValue\":-0.5}]",
                "[]");
        // Granted before the flow starts, so the camera page can open the camera.
        CameraPages.grantCamera(true);
    }

    @Test
    public void verificationAnswersDriveTheCamera() throws Exception {
        CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS);
        CameraPages.filmPairingQr(backend);
        // Pairing leads to the next camera page, which is brought up with its preview surface
        // available.
        CameraInstructionsActivity page = CameraPages.showCameraPage(CameraPages.waitForStarted(CameraInstructionsActivity.class)).get();
        // A 1280x720 frame holding a QR code of "glasses".
        int[] glasses = CameraPages.qrFrame("glasses", 1280, 720);
        Camera camera = ProcessCameraProvider.getBoundCamera();

        CameraPages.film(1280, 720, glasses, () -> TestHost.count(backend, "verify") >= 1);
        // The torch changes asynchronously, so the test waits for it before asserting.
        TestHost.waitFor(() -> camera.getCameraControl().isTorchEnabled());
        assertEquals(3, camera.getCameraInfo().getExposureState().getExposureCompensationIndex()); // +0.5 EV in 1/6 EV steps
        // The focus-area action leaves a focus-metering action on the camera control.
        assertNotNull(camera.getCameraControl().getFocusMeteringAction());
        TextView leftSphere = page.findViewById(R.id.prescription_left_sphere);
        assertEquals("-1.25", leftSphere.getText().toString());
        // The prescription action makes the overlay visible and fills in its fields from the
        // answer.
        assertEquals(View.VISIBLE, page.findViewById(R.id.camera_prescription_container).getVisibility());
        assertEquals("440", ((TextView) page.findViewById(R.id.camera_distance_actual)).getText().toString());

        // Camera2 interop exposes the capture-request options that the manual-focus action sets.
        Camera2CameraControl options = Camera2CameraControl.from(camera.getCameraControl());
        CameraPages.film(1280, 720, glasses, () -> TestHost.count(backend, "verify") >= 3);
        TestHost.waitFor(() -> options.getCaptureRequestOptions().getCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE) != null);
        // A fixed focus distance turns autofocus off.
        assertEquals(Integer.valueOf(CameraMetadata.CONTROL_AF_MODE_OFF),
                options.getCaptureRequestOptions().getCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE));
        // focusDistance 250 is 0.25 m, and the lens distance is in diopters: 1 / 0.25 = 4.0.
        assertEquals(4.0f, options.getCaptureRequestOptions().getCaptureRequestOption(CaptureRequest.LENS_FOCUS_DISTANCE), 1e-4f); // 0.25 m

        // The fifth answer switches focus back to continuous, toggles the torch off and lowers
        // exposure by 0.5 EV.
        CameraPages.film(1280, 720, glasses, () -> TestHost.count(backend, "verify") >= 5);
        TestHost.waitFor(() -> !camera.getCameraControl().isTorchEnabled());
        // Continuous focus clears both the metering action and the autofocus-mode override.
        assertNull(camera.getCameraControl().getFocusMeteringAction());
        assertNull(options.getCaptureRequestOptions().getCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE));
        assertFalse(camera.getCameraControl().isTorchEnabled());
        // the first exposure change was applied, so the next one is not skipped
        assertEquals(0, camera.getCameraInfo().getExposureState().getExposureCompensationIndex());
    }
}
