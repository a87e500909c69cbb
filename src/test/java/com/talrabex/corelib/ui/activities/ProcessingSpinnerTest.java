/*
 * Covers the loading screen shown while the server processes a scan. setUp scripts the QR scan
 * answer to start processing and opens the camera page. It films a QR frame naming the local
 * backend until the fragment container holds a LoadingFragment. The tests then move simulated time
 * forward with idle and read the progress bar. Left alone, the bar climbs slowly and stays below
 * 100; finishRapidly drives it to 100 before running its callback.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.tilt.TiltPercentagesService;
import com.talrabex.corelib.tilt.TiltSessionManager;
import com.talrabex.corelib.ui.fragments.LoadingFragment;
import com.talrabex.corelib.ui.views.label_progress_bar.LabeledProgressBar;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The server answers the scanned QR code with processing; the camera page turns into the spinner. */
@RunWith(RobolectricTestRunner.class)
public class ProcessingSpinnerTest {

    private CameraInstructionsActivity page;
    private LabeledProgressBar bar;

    @Before
    public void setUp() throws Exception {
        BackendServer backend = TestHost.start();
        backend.script("qr-scanned", "[{\"type\":\"StartMobileProcessingAction\",\"id\":\"processing\"}]");
        CameraPages.grantCamera(true);
        page = CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS).get();
        // The QR payload is a socket name and the backend's base URL joined by a semicolon.
        CameraPages.film(1280, 720, CameraPages.qrFrame("standin-socket-1;" + backend.baseUrl(), 1280, 720),
                () -> shown() instanceof LoadingFragment);
        bar = page.findViewById(R.id.pbLoading);
    }

    /**
     * Returns whatever fragment currently fills the camera page's container; filming stops once
     * this is a LoadingFragment.
     */
    private Fragment shown() {
        return page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The spinner shows the campaign's title; its bar climbs slowly and never reaches 100 by itself. */
    @Test
    public void processingShowsSlowSpinner() {
        assertEquals("Reading your glasses", ((TextView) page.findViewById(R.id.tvDownloadTitle)).getText().toString());
        assertEquals(0, bar.getValue());
        idle(2000);
        int early = bar.getValue();
        idle(60_000);
        // early is read at 2 s and the bar again at 62 s. For example, 20 then 90 passes, while 0,
        // 50 or 100 at either point fails.
        assertTrue("after 2 s: " + early, early > 0 && early < 50);
        assertTrue("after a minute: " + bar.getValue(), bar.getValue() > early && bar.getValue() < 100);
    }

    /** When the result comes (tilt session running), the bar runs fast to 100 and then the next step runs, once. */
    @Test
    public void finishRapidlyRunsToTheEndThenTheNextStep() {
        // The fast finish is exercised with a tilt session running; reset at the end clears that
        // session again.
        TiltSessionManager.get().startNewSession();
        idle(2000);
        AtomicInteger next = new AtomicInteger();
        TiltPercentagesService.get().finishRapidly(next::incrementAndGet);
        idle(1000);
        // One second into the fast finish, the bar is still short of 100 and the callback has not
        // run.
        assertTrue(bar.getValue() < 100);
        assertEquals(0, next.get());
        idle(10_000);
        assertEquals(100, bar.getValue());
        assertEquals(View.GONE, page.findViewById(R.id.lavLoading).getVisibility());
        // Ten seconds later the bar is full, the animation view is gone and the callback has run
        // exactly once.
        assertEquals(1, next.get());
        TiltSessionManager.get().reset();
    }
}
