/*
 * Runs the device-calibration flow through every marker position the server sent. For each
 * position, the test films a drawn calibration frame until the page confirms it with a toast. For
 * the last position, it waits for an upload instead. The first test checks the four uploads, each
 * carrying the calibration id and frame parts, and that the QR page follows. The second test
 * scripts a 500 upload answer and expects the upload-failed alert after a single attempt.
 * YuvImage's JPEG output is shadowed under this configuration.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melriro.device.ShadowYuvImageJpeg;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.models.DeviceCalibrationV2MatrixDrawMarkersAction;
import com.talrabex.corelib.pages.enums.AlertType;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The device-calibration page finds the page's dots in its rings, position after position, and uploads the frames. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowYuvImageJpeg.class)
public class DeviceCalibrationTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestHost.start();
        CameraPages.grantCamera(true);
    }

    @Test
    public void markersMatchedAtEachPositionAndFramesUploadedUntilDone() throws Exception {
        // The flow is started without showing its page, so the page type can be checked first.
        CameraPages.startFlow(backend, GlassesOnSdkFlow.DEVICE_CALIBRATION);
        Intent page = CameraPages.waitForStarted(CameraInstructionsActivity.class);
        assertEquals(CameraPageType.DEVICE_CALIBRATION, page.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE"));
        CameraPages.showCameraPage(page);

        filmThePageAtEachPosition();
        // one frame a request, until the server stops asking for the next one
        TestHost.waitFor(() -> TestHost.count(backend, "device-calibration-upload") == 4);
        // A TreeSet sorts the positions, so the set comparison below does not depend on upload
        // order.
        Set<String> positionsSent = new TreeSet<>();
        for (BackendServer.Request upload : backend.requests()) {
            if ("device-calibration-upload".equals(upload.route)) {
                assertEquals("standin-calibration-1", upload.parts.get("calibration_id"));
                for (String part : upload.parts.keySet()) {
                    if (part.startsWith("frame_content_")) {
                        // "frame_content_center" yields "center".
                        String position = part.substring("frame_content_".length());
                        positionsSent.add(position);
                        // Each frame comes with its data part under the matching name, holding a
                        // JSON object.
                        assertTrue(upload.parts.get("frame_data_" + position).startsWith("{"));
                    }
                }
            }
        }
        // Four positions match the four uploads counted above.
        assertEquals(new TreeSet<>(Arrays.asList("center", "lower", "side", "upper")), positionsSent);
        // Once calibration finishes, the flow moves on to the QR camera page.
        Intent qr = CameraPages.waitForStarted(CameraInstructionsActivity.class);
        assertEquals(CameraPageType.QR, qr.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE"));
    }

    @Test
    public void failedUploadShowsItsAlert() throws Exception {
        // The upload route answers with status 500 and the body from error.json.
        backend.script("device-calibration-upload", "500 error.json");
        CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.DEVICE_CALIBRATION);
        filmThePageAtEachPosition();
        assertEquals(AlertType.DEVICE_CALIBRATION_UPLOAD_FAILED, CameraPages.waitForAlert().getAlertType());
        // The failed upload is not retried.
        assertEquals(1, TestHost.count(backend, "device-calibration-upload"));
    }

    /** The person moves the phone over the printed page until its dots sit in the rings shown, position after position. */
    private void filmThePageAtEachPosition() {
        // The marker positions are the actions the server sent for this calibration.
        BaseAction[] positions = NextActionService.getInstance().getDeviceCalibrationMatrixActions();
        for (int i = 0; i < positions.length; i++) {
            DeviceCalibrationV2MatrixDrawMarkersAction position = (DeviceCalibrationV2MatrixDrawMarkersAction) positions[i];
            // Each frame places the page's dots inside the rings of that position.
            int[] frame = CameraPages.calibrationFrame(position.getMarkers(), position.getRingDiameter(), 1280, 720);
            // Toasts count from 1: position 0 is confirmed by "Camera frame 1 successful!".
            String next = "Camera frame " + (i + 1) + " successful!";
            boolean last = i == positions.length - 1;
            // The last position shows no toast to wait for, so filming stops at the first upload.
            CameraPages.film(1280, 720, frame, () -> last ? TestHost.count(backend, "device-calibration-upload") > 0
                    : next.equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
