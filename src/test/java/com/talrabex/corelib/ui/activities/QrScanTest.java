/*
 * Tests the QR page of the lenses-and-pupils flow. setUp starts the flow, checks that the first
 * camera page to start is of type QR and shows it, so each test films on that page. The first test
 * checks several things: frames without a code post nothing; the pairing code posts one qr-scanned
 * request with the socket id, a mobile socket id, the flow and timeout headers and no image; and
 * the answer opens the VERIFY page. The second test makes qr-scanned fail with status 500 and
 * expects the QR_REQUEST_FAILED alert.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.pages.entities.Alert;
import com.talrabex.corelib.pages.enums.AlertType;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR page reads the computer's QR code from the camera frames and pairs with it. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.start();
        CameraPages.grantCamera(true);
        CameraPages.startFlow(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS);
        Intent qrPage = CameraPages.waitForStarted(CameraInstructionsActivity.class);
        // The page type is carried as a serializable extra under this key, so it is compared with
        // the enum value and not with a string.
        assertEquals(CameraPageType.QR, qrPage.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE"));
        CameraPages.showCameraPage(qrPage);
    }

    @Test
    public void qrCodeInFrameIsPostedAndItsAnswerRuns() throws Exception {
        // frames without a code: the camera goes on filming
        int[] filmed = {0};
        // filled is a one-element array so that the lambda can change it. The condition stops
        // filming on its fifth check (1, 2, 3, 4, then 5 >= 5).
        CameraPages.film(1280, 720, CameraPages.qrFrame(null, 1280, 720), () -> ++filmed[0] >= 5);
        assertEquals(0, TestHost.count(backend, "qr-scanned"));

        CameraPages.filmPairingQr(backend);
        BackendServer.Request scanned = CameraPages.request(backend, "qr-scanned");
        // The request's toString is the failure message, so a wrong status also shows the route
        // and any missing parts.
        assertEquals(scanned.toString(), 200, scanned.status);
        assertEquals("standin-socket-1", scanned.parts.get("value"));
        assertTrue(scanned.parts.containsKey("mobileSocketId"));
        assertFalse("no frame goes with it unless the campaign asks", scanned.parts.containsKey("image"));
        assertEquals("lensesAndPupils", scanned.header("GlassesOn-Flow-Id"));
        // Header values are strings, so the timeout is compared as "120".
        assertEquals("120", scanned.header("GlassesOn-Timeout"));

        // the answer's actions run: its GoToNextPageAction opens the verification page
        Intent next = CameraPages.waitForStarted(CameraInstructionsActivity.class);
        assertEquals(CameraPageType.VERIFY, next.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE"));
        // Still one request, so opening the VERIFY page did not post the code a second time.
        assertEquals(1, TestHost.count(backend, "qr-scanned"));
    }

    @Test
    public void failedQrRequestShowsItsAlert() throws Exception {
        // The scripted answer gives qr-scanned status 500, which is what the alert is expected to
        // report.
        backend.script("qr-scanned", "500 error.json");
        CameraPages.filmPairingQr(backend);
        Alert alert = CameraPages.waitForAlert();
        assertEquals(AlertType.QR_REQUEST_FAILED, alert.getAlertType());
    }
}
