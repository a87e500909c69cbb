/*
 * Tests how result pages and result actions from the mobile-init answer reach the host. runPdFlow
 * scripts the pupil-distance flow, initializes the SDK through initialize with the test's config,
 * opens the flow, and waits for exactly one Prescription at the listener. Tests then check its
 * values, and either follow the ResultActivity screen or check that no screen started. initialize
 * terminates any SDK left initialized by an earlier test. shippedPdFlow supplies the
 * pupil-distance actions from mobile-init.json for tests that edit them.
 */
package com.talrabex.corelib.pages.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.follow;
import static com.talrabex.corelib.sdk.FlowTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig;
import com.talrabex.corelib.sdk.api.entities.GlassesOnResultBanner;
import com.talrabex.corelib.sdk.api.entities.GlassesOnResultPage;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.entities.Prescription;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;
import com.talrabex.corelib.ui.activities.ResultActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The result pages and actions that the backend stand-in serves reach the host's listener,
 * and the SDK's result page shows them. Each test gives the pupil-distance flow its own actions in
 * the mobile-init answer, initializes the SDK as a host does, opens the flow and presses Continue.
 */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionResultsTest {

    private BackendServer backend;
    /**
     * Shared by the tests in the class; results collects each delivered Prescription in order.
     */
    private final FlowTestSupport.HostListener listener = new FlowTestSupport.HostListener();

    @Before
    public void setUp() {
        backend = TestHost.start();
    }

    @Test
    public void lensesAndPdPageReachesListenerAndTable() throws Exception {
        Prescription results = runPdFlow(FlowTestSupport.data("tilt-done.json"), new GlassesOnInitializeConfig.Builder());

        // eyes joins the values as R sph cyl axis L sph cyl axis: here -1.25 -0.25 80 for the
        // right eye and -1.00 -0.50 90 for the left.
        assertEquals("R -1.25 -0.25 80 L -1.00 -0.50 90", eyes(results));
        assertEquals(63f, results.getPd(), 0f);
        assertFalse(results.isPdOutOfRange());

        Activity page = follow(ResultActivity.class);
        assertEquals("Your results", text(page, R.id.tv_main_title));
        View table = page.findViewById(R.id.l_pd_lenses_result);
        assertEquals(View.VISIBLE, table.getVisibility());
        // With lens values present, the combined table is shown and the PD-only block is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.l_pd_result).getVisibility());
        assertEquals("Your glasses", text(table, R.id.tv_pd_lenses_result_title));
        assertEquals("SPH CYL AXIS", text(table, R.id.tv_sph_title) + " " + text(table, R.id.tv_cyl_title) + " "
                + text(table, R.id.tv_axis_title));
        assertEquals("R -1.25 -0.25 80", row(table.findViewById(R.id.l_result_right)));
        assertEquals("L -1.00 -0.50 90", row(table.findViewById(R.id.l_result_left)));
        // Prescription.getPd() is a Float, so the unit follows its decimal form
        assertEquals("PD 63.0 mm", text(table, R.id.tv_pd_title) + " " + text(table, R.id.tv_pd));
        // The config sets no banner, so the banner view stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.iv_banner).getVisibility());
    }

    @Test
    public void publishPrescriptionActionReachesListenerOnly() throws Exception {
        // verify-done.json delivers the prescription through a result action rather than through a
        // page.
        Prescription results = runPdFlow(FlowTestSupport.data("verify-done.json"), new GlassesOnInitializeConfig.Builder());

        assertEquals("R -1.25 -0.25 80 L -1.00 -0.50 90", eyes(results));
        assertEquals(63f, results.getPd(), 0f);
        // No screen starts, because the action only tells the listener.
        assertNull(nextStarted());
    }

    @Test
    public void pdAlertPageReportsOutOfRange() throws Exception {
        // The page's prescription has pd as the string 75 and is_pd_oor set to true, with no lens
        // values at all.
        Prescription results = runPdFlow("[{\"type\":\"GoToNextPageAction\",\"id\":\"a\",\"uuid\":\"a\",\"mixpanelEvent\":null,"
                + "\"successMixpanelEvent\":null,\"analyticsEvent\":null,\"transitionType\":\"fadein\",\"keepPreviousPage\":false,"
                + "\"progress\":0,\"sound\":null,\"page\":{\"type\":\"PrescriptionPdAlertPage\",\"webStage\":null,"
                + "\"headerTitle\":null,\"mixpanelStep\":\"pd\",\"hamburgerIconColor\":null,\"scanner_rect_width\":null,"
                + "\"scanner_rect_height\":null,\"id\":\"pd-alert\",\"prescription\":{\"pd\":\"75\",\"is_pd_oor\":true}}}]",
                new GlassesOnInitializeConfig.Builder());

        // The string 75 arrives at the listener as the float 75.
        assertEquals(75f, results.getPd(), 0f);
        assertTrue(results.isPdOutOfRange());
        // No lens values were sent, so the right SPH is null rather than zero.
        assertNull(results.getRightSph());
        assertNull(nextStarted());
    }

    /** Without the SDK's result page the listener still gets the page's values, flags included, and no screen opens. */
    @Test
    public void pdPageWithoutResultPageStillTellsListener() throws Exception {
        JsonArray flow = shippedPdFlow();
        JsonObject values = flow.get(0).getAsJsonObject().getAsJsonObject("page")
                .getAsJsonObject("prescription_view").getAsJsonObject("prescription");
        // Both flags are forced to true on the page's prescription, so the listener must report
        // them even though no screen opens.
        values.addProperty("is_pd_oor", true);
        values.addProperty("is_pd_session_timedout", true);
        Prescription results = runPdFlow(flow.toString(), new GlassesOnInitializeConfig.Builder().setDisplayResultPage(false));

        // 62.5 is the PD already in mobile-init.json; the edits above leave it unchanged.
        assertEquals(62.5f, results.getPd(), 0f);
        assertTrue(results.isPdOutOfRange());
        assertTrue(results.isPdSessionTimedOut());
        assertNull(nextStarted());
    }

    /** Waiting for the result sound: the listener is told only once the page's sound has played, and the screen closes. */
    @Test
    public void resultSoundWaitDeliversAfterTheSound() throws Exception {
        // Each media source reports a 3000 ms duration and no preparation delay, so the page's
        // sound lasts 3 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        JsonArray flow = shippedPdFlow();
        flow.get(0).getAsJsonObject().add("sound", JsonParser.parseString("{\"value\":\"intro.mp3\"}"));
        // This test scripts and initializes the flow itself instead of using runPdFlow, because it
        // must check the listener before the result arrives.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> FlowTestSupport.flow(init, "pupilsDistance", flow.toString())));
        Activity host = initialize(new GlassesOnInitializeConfig.Builder().setResultPage(new GlassesOnResultPage(false, true)));
        Activity setup = FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.PUPILS_DISTANCE, listener);

        // One second into the 3-second sound, the listener has received nothing yet.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(listener.results.isEmpty());
        TestHost.waitFor(() -> !listener.results.isEmpty());
        assertEquals(62.5f, listener.results.get(0).getPd(), 0f);
        // By the time the result has been delivered, the launcher screen is closing.
        assertTrue(setup.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void pdResultPageShowsHostBannerThatOpensItsLink() throws Exception {
        // The banner pairs a link with a drawable that the result page shows.
        runPdFlow(shippedPdFlow().toString(), new GlassesOnInitializeConfig.Builder()
                .setBanner(new GlassesOnResultBanner("https://shop.example/offer", R.drawable.banner)));

        Activity page = follow(ResultActivity.class);
        // This flow's result carries a PD, and the PD block is the one shown here.
        View pd = page.findViewById(R.id.l_pd_result);
        assertEquals(View.VISIBLE, pd.getVisibility());
        assertEquals("Pupillary distance", text(pd, R.id.tv_pd_result_title));
        assertEquals("PD 62.5 mm", text(pd, R.id.tv_pd_title) + " " + text(pd, R.id.tv_pd));
        View banner = page.findViewById(R.id.iv_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // Clicking the banner starts an ACTION_VIEW intent for the banner's link.
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/offer", browser.getDataString());
    }

    /** Serves the actions as the pupil-distance flow, initializes with the config, opens the flow, presses Continue. */
    private Prescription runPdFlow(String actions, GlassesOnInitializeConfig.Builder config) throws Exception {
        // The actions text becomes the pupilsDistance flow of the mobile-init answer; it is
        // scripted before initializing so the SDK reads it during init.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> FlowTestSupport.flow(init, "pupilsDistance", actions)));
        FlowTestSupport.openAndContinue(initialize(config), GlassesOnSdkFlow.PUPILS_DISTANCE, listener);
        // Blocks until the listener has at least one result; the size check then catches a second
        // delivery made by that point.
        TestHost.waitFor(() -> !listener.results.isEmpty());
        assertEquals(1, listener.results.size());
        return listener.results.get(0);
    }

    /** Initializes the SDK afresh with the host's config, against the stand-in. */
    private Activity initialize(GlassesOnInitializeConfig.Builder config) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GlassesOnSDK sdk = GlassesOnSDK.get(host);
        // A test that ran earlier in the same process leaves the SDK initialized, so it is
        // terminated before initializing again with this config.
        if (sdk.isInitialized()) {
            sdk.terminate();
        }
        // A one-element array lets the anonymous listener set the flag.
        boolean[] ready = new boolean[1];
        // setEnvironmentUrl points the SDK at the scripted backend's base URL.
        sdk.initialize(host, "client-1", "go_lenses", config.setEnvironmentUrl(backend.baseUrl()).build(),
                new GlassesOnSdkInitializeListener() {
                    @Override
                    public void onSuccess(List<IsFlowSupportedObject> flows) {
                        ready[0] = true;
                    }

                    @Override
                    public void onFailure(GlassesOnSdkInitializeException e) {
                        // Any initialize failure is rethrown as an AssertionError carrying the
                        // SDK's exception.
                        throw new AssertionError(e);
                    }
                });
        TestHost.waitFor(() -> ready[0]);
        return host;
    }

    private static JsonArray shippedPdFlow() throws Exception {
        // Parses mobile-init.json anew on each call, so edits to the returned flows.pupilsDistance
        // array stay within one test.
        return JsonParser.parseString(FlowTestSupport.data("mobile-init.json")).getAsJsonObject()
                .getAsJsonObject("flows").getAsJsonArray("pupilsDistance");
    }

    private static String eyes(Prescription p) {
        // Joins the right-eye then left-eye values with spaces; a missing value shows as null.
        return "R " + p.getRightSph() + " " + p.getRightCyl() + " " + p.getRightAxis()
                + " L " + p.getLeftSph() + " " + p.getLeftCyl() + " " + p.getLeftAxis();
    }

    private static String row(View row) {
        return text(row, R.id.tv_lr_result_title) + " " + text(row, R.id.tv_sph) + " " + text(row, R.id.tv_cyl) + " "
                + text(row, R.id.tv_axis);
    }

    private static String text(Object parent, int id) {
        // Accepts an Activity or a View: an activity is searched from its window's decor view, and
        // anything else is cast to View.
        View root = parent instanceof Activity ? ((Activity) parent).getWindow().getDecorView() : (View) parent;
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
