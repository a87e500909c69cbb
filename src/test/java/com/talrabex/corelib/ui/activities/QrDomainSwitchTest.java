/*
 * Checks that a QR code naming a second backend moves the SDK there. filmPairingQr films a pairing
 * code for the second server. The test then requires a single init request there, sent before any
 * other, and the scan reported to that server with the code's first field. No scan may reach the
 * first server, and the flow must move on to the verification page.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A QR code that names another backend makes the SDK load from there before it pairs. */
@RunWith(RobolectricTestRunner.class)
public class QrDomainSwitchTest {

    private BackendServer backend;
    private BackendServer otherDomain;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.start();
        otherDomain = BackendServer.start(0);
        CameraPages.grantCamera(true);
    }

    @After
    public void tearDown() {
        otherDomain.stop();
    }

    @Test
    public void sdkReloadsFromTheNamedDomainAndPairsThere() throws Exception {
        CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS);
        CameraPages.filmPairingQr(otherDomain);

        assertEquals(1, TestHost.count(otherDomain, "mobile-init"));
        // Init must be the second server's first request, so the campaign is loaded there before
        // the scan is reported.
        assertEquals("mobile-init", otherDomain.requests().get(0).route);
        assertEquals("standin-socket-1", CameraPages.request(otherDomain, "qr-scanned").parts.get("value"));
        // The original backend must never see the scan.
        assertEquals(0, TestHost.count(backend, "qr-scanned"));
        Intent next = CameraPages.waitForStarted(CameraInstructionsActivity.class);
        assertEquals(CameraPageType.VERIFY, next.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE"));
    }
}
