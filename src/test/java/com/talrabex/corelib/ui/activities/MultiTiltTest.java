/*
 * Checks a tilt made of two series. setUp copies the scripted verification answer that starts the
 * tilt, raises its maxSeries to 2, and queues two tilt video answers. The first answer asks for
 * the next series; the second asks for a status check at mobile/tilt-status. The test films until
 * the first video is sent, then waits for results. Finally it checks that both videos and the
 * status request belong to one tilt session.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.entities.Prescription;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tilt of two series; the server asks for the second series' video, then has the tilt
 * status checked, whose answer leads to the results.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTiltTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.start();
        // The file holds a JSON array whose first element is the action that starts the tilt.
        JsonArray startTilt = JsonParser.parseString(FlowTestSupport.data("verify-start-tilt.json")).getAsJsonArray();
        startTilt.get(0).getAsJsonObject().addProperty("maxSeries", 2);
        backend.script("verify", startTilt.toString());
        // The two answers are given in order, one for each tilt video request.
        backend.script("tilt-video", "[{\"type\":\"SendNextSeriesMultitiltAction\"}]",
                "[{\"type\":\"CheckTiltStatusAction\",\"requestUrl\":\"mobile/tilt-status\"}]");
        CameraPages.grantCamera(true);
    }

    @Test
    public void secondSeriesIsSentThenTheStatusLeadsToResults() throws Exception {
        CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS);
        CameraPages.filmPairingQr(backend);
        CameraPages.showCameraPage(CameraPages.waitForStarted(CameraInstructionsActivity.class));
        CameraPages.film(1280, 720, CameraPages.qrFrame("glasses", 1280, 720), () -> TestHost.count(backend, "tilt-video") > 0);

        TestHost.waitFor(() -> CameraPages.hostEvents.stream().anyMatch(e -> e instanceof Prescription));
        List<BackendServer.Request> videos = TestHost.requests(backend, "tilt-video");
        assertEquals(2, videos.size());
        // Start indexes 1 and 11, with an input20 part in the second upload, fit series of ten
        // inputs: 1 to 10, then 11 to 20.
        assertEquals("1", videos.get(0).parts.get("startIndex"));
        assertTrue(videos.get(0).parts.get("video").startsWith("file tilt0.mp4"));
        assertEquals("11", videos.get(1).parts.get("startIndex"));
        assertTrue(videos.get(1).parts.containsKey("input20"));
        // Video file names count series from zero: tilt0 for the first, tilt1 for the second.
        assertTrue(videos.get(1).parts.get("video").startsWith("file tilt1.mp4"));
        // Both uploads must carry the same tilt session id header.
        assertEquals(videos.get(0).header("GlassesOn-Tilt-Session-Id"), videos.get(1).header("GlassesOn-Tilt-Session-Id"));

        BackendServer.Request status = CameraPages.request(backend, "tilt-status");
        // The first argument is the failure message, so a wrong status prints the whole recorded
        // request.
        assertEquals(status.toString(), 200, status.status);
        assertEquals(videos.get(0).header("GlassesOn-Tilt-Session-Id"), status.header("GlassesOn-Tilt-Session-Id"));
        // The status request also carries a pass-OOR header set to "true".
        assertEquals("true", status.header("GlassesOn-Tilt-Pass-OOR"));
    }
}
