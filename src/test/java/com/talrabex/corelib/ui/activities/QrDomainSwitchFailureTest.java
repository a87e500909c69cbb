/*
 * Checks the alert shown when a scanned QR code points to a second backend whose init request
 * fails. The second server answers init with status 500. Filming a QR frame that names it runs
 * until that server has received an init request. The test then waits for the alert and checks its
 * type.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.pages.enums.AlertType;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A QR code that names another backend, which fails to load: the person sees the QR failure alert. */
@RunWith(RobolectricTestRunner.class)
public class QrDomainSwitchFailureTest {

    private BackendServer backend;
    private BackendServer otherDomain;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.start();
        otherDomain = BackendServer.start(0);
        // Only the init route is scripted on the second server, and it fails, so the switch to it
        // cannot complete.
        otherDomain.script("mobile-init", "500 error.json");
        CameraPages.grantCamera(true);
    }

    @After
    public void tearDown() {
        // The second server is started by setUp itself, so it is stopped after each test.
        otherDomain.stop();
    }

    @Test
    public void failedReloadShowsTheQrFailureAlert() throws Exception {
        CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS);
        // The QR payload pairs a socket name with the second server's base URL, which makes the
        // SDK contact that server.
        CameraPages.film(1280, 720, CameraPages.qrFrame("standin-socket-1;" + otherDomain.baseUrl(), 1280, 720),
                () -> TestHost.count(otherDomain, "mobile-init") > 0);

        assertEquals(AlertType.QR_REQUEST_FAILED, CameraPages.waitForAlert().getAlertType());
    }
}
