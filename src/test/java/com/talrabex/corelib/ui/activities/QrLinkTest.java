/*
 * Tests, under Robolectric, what the camera page does with a QR code that holds a link when the
 * campaign is a hub campaign. setUp must run in this order so that each test begins filming with
 * the hub flag already set: it starts the test backend, scripts the init answer with is_hub,
 * applies the launch intent, grants the camera and opens the lenses-and-pupils camera page. The
 * first test follows the link's data to the host, then scans again and checks that the pairing is
 * posted. The second test gives the link route an answer without a socket and expects the bad-QR
 * alert.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;


import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.pages.entities.Alert;
import com.talrabex.corelib.pages.enums.AlertType;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeParams;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.config.ExternalConfigIntentHandler;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a hub campaign the QR code holds a link, which the link service resolves to the pairing's data. */
@RunWith(RobolectricTestRunner.class)
public class QrLinkTest {

    private static final String LINK = "https://standin.link/pair-1";
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.start();
        // Scripted before startOnCameraPage so that the flow it opens sees is_hub set to true.
        backend.script("mobile-init", CameraPages.mobileInitWith("is_hub", true));
        // the launch settings, which point the link service at this machine
        ExternalConfigIntentHandler.get().handle(CameraPages.app(), TestHost.launchIntent());
        CameraPages.grantCamera(true);
        CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS);
    }

    @Test
    public void linkIsResolvedAndItsNewDataGoesToTheHost() throws Exception {
        // Films 1280x720 frames that carry a QR code of LINK, and stops once the host has received
        // an initialize-params event.
        CameraPages.film(1280, 720, CameraPages.qrFrame(LINK, 1280, 720),
                () -> CameraPages.hostEvents.stream().anyMatch(e -> e instanceof GlassesOnInitializeParams));
        BackendServer.Request resolve = CameraPages.request(backend, "branch-link");
        // The link goes out as the url query parameter, given once, so its value list holds
        // exactly one element.
        assertEquals(Collections.singletonList(LINK), resolve.query.get("url"));
        GlassesOnInitializeParams params = (GlassesOnInitializeParams) CameraPages.hostEvents.stream()
                .filter(e -> e instanceof GlassesOnInitializeParams).findFirst().get();
        // The socket and client id come from the link route's answer, not from the QR text, which
        // holds only the link.
        assertEquals("standin-socket-1", params.getSocketId());
        assertEquals("YOUR_CLIENT_ID", params.getClientId());
        // the host starts again with the new data; nothing is paired yet
        assertEquals(0, TestHost.count(backend, "qr-scanned"));

        // scanned again with the link's data in place, the pairing goes on to the link's socket
        CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS);
        // The same link is filmed again, but this time the host already holds the link's data, so
        // this scan is expected to post to qr-scanned.
        CameraPages.film(1280, 720, CameraPages.qrFrame(LINK, 1280, 720), () -> TestHost.count(backend, "qr-scanned") > 0);
        assertEquals("standin-socket-1", CameraPages.request(backend, "qr-scanned").parts.get("value"));
        // The link is resolved on both scans, so the link route counts two requests in all.
        assertEquals(2, TestHost.count(backend, "branch-link"));
    }

    @Test
    public void linkWithoutSocketShowsTheBadQrAlert() throws Exception {
        // The link's data has client_id, profile_name and locale but no socket id.
        backend.script("branch-link", "{\"data\":{\"client_id\":\"c\",\"profile_name\":\"p\",\"locale\":[\"en\"]}}");
        // Filming stops as soon as the link has been asked for, and waitForAlert then waits for
        // the alert that follows.
        CameraPages.film(1280, 720, CameraPages.qrFrame(LINK, 1280, 720), () -> TestHost.count(backend, "branch-link") > 0);
        Alert alert = CameraPages.waitForAlert();
        assertEquals(AlertType.BAD_QR, alert.getAlertType());
        assertEquals("This QR code is not ours", alert.getTitle());
    }
}
