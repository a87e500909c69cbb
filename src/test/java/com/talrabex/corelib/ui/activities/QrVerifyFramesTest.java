/*
 * Tests that when the init answer sets shouldSendQrVerifyImages, the QR page posts camera frames
 * to qr-verify while it finds no code. Once it reads the code, it sends the frame that held it in
 * the qr-scanned request. The class registers ShadowYuvImageJpeg as a Robolectric shadow for its
 * tests. setUp only scripts the init answer and grants the camera; the test opens the camera page
 * itself.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melriro.device.ShadowYuvImageJpeg;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** When the campaign asks for them, the QR page sends its frames to be verified while it scans. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowYuvImageJpeg.class)
public class QrVerifyFramesTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.start();
        backend.script("mobile-init", CameraPages.mobileInitWith("shouldSendQrVerifyImages", true));
        CameraPages.grantCamera(true);
    }

    @Test
    public void framesGoToQrVerifyUntilTheCodeIsRead() throws Exception {
        CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS);

        // Empty frames are filmed until at least two qr-verify requests have arrived, which shows
        // that frames keep being sent after the first one.
        CameraPages.film(1280, 720, CameraPages.qrFrame(null, 1280, 720), () -> TestHost.count(backend, "qr-verify") >= 2);
        BackendServer.Request verify = CameraPages.request(backend, "qr-verify");
        assertEquals(verify.toString(), 200, verify.status);
        // A file part is recorded as "file NAME (N bytes)", so this prefix checks that the image
        // came as a file and not as text.
        assertTrue(verify.parts.get("image").startsWith("file "));
        // Frames sent only for verifying never pair anything.
        assertEquals(0, TestHost.count(backend, "qr-scanned"));

        CameraPages.filmPairingQr(backend);
        BackendServer.Request scanned = CameraPages.request(backend, "qr-scanned");
        assertEquals("standin-socket-1", scanned.parts.get("value"));
        // the frame that held the code goes with it
        assertTrue(String.valueOf(scanned.parts.get("image")), scanned.parts.get("image").matches("file image.jpg \\([1-9][0-9]* bytes\\)"));
        // Sending the image with the code does not stop the answer from opening the next camera
        // page.
        CameraPages.waitForStarted(CameraInstructionsActivity.class);
    }
}
