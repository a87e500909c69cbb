/*
 * Serves the result page from tilt-done.json, retyped as an InterimResultsPage, in the
 * pupil-distance flow, and checks what the interim screen shows and when it closes. After the flow
 * opens, the test follows the started InterimResultActivity and reads the right and left rows of
 * the lenses table and the processing title. It then advances the main looper 60 s to show the
 * screen stays open. After a tilt session starts and TiltPercentagesService is asked to finish
 * rapidly, the screen must close within 10 more seconds.
 */
package com.talrabex.corelib.pages.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.tilt.TiltPercentagesService;
import com.talrabex.corelib.tilt.TiltSessionManager;
import com.talrabex.corelib.ui.activities.InterimResultActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interim results page shows the initial values and closes when the tilt percentages reach 100 %. */
@RunWith(RobolectricTestRunner.class)
public class InterimResultsTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestHost.start();
    }

    @Test
    public void interimPageShowsValuesThenClosesAtFullPercentages() throws Exception {
        // the stand-in's lenses + PD result page, served as an interim page in the pupil-distance flow
        JsonObject page = JsonParser.parseString(FlowTestSupport.data("tilt-done.json")).getAsJsonArray().get(0).getAsJsonObject();
        // Only the page type changes, so the values shown are those of the result page.
        page.getAsJsonObject("page").addProperty("type", "InterimResultsPage");
        page.addProperty("transitionType", "fadein");
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> FlowTestSupport.flow(init, "pupilsDistance", "[" + page + "]")));
        // The listener is null because this test checks the screen, not the callbacks.
        FlowTestSupport.openAndContinue(FlowTestSupport.initialize(backend), GlassesOnSdkFlow.PUPILS_DISTANCE, null);
        // peekNextStartedActivity only looks at Robolectric's queue of started activities, so
        // follow can still take the interim screen from it.
        TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity interim = FlowTestSupport.follow(InterimResultActivity.class);
        View table = interim.findViewById(R.id.l_pd_lenses_result);
        assertEquals(View.VISIBLE, table.getVisibility());
        assertEquals("Initial results", text(table.findViewById(R.id.tv_pd_lenses_result_title)));
        View right = table.findViewById(R.id.l_result_right);
        // Each row is read as SPH, CYL and AXIS joined by spaces; for the right eye that is -1.25,
        // -0.25 and 80.
        assertEquals("-1.25 -0.25 80", text(right.findViewById(R.id.tv_sph)) + " "
                + text(right.findViewById(R.id.tv_cyl)) + " " + text(right.findViewById(R.id.tv_axis)));
        View left = table.findViewById(R.id.l_result_left);
        assertEquals("-1.00 -0.50 90", text(left.findViewById(R.id.tv_sph)) + " "
                + text(left.findViewById(R.id.tv_cyl)) + " " + text(left.findViewById(R.id.tv_axis)));
        assertEquals("Processing your final results…", text(interim.findViewById(R.id.tvDownloadTitle)));

        // the percentages climb but never reach 100 % by themselves
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertFalse(interim.isFinishing());
        // the tilt session's final answer makes them run to 100 %, as the tilt upload does
        TiltSessionManager.get().startNewSession();
        TiltPercentagesService.get().finishRapidly(null);
        // Ten seconds of looper time lets the rapid run reach 100 % and the screen finish.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertTrue(interim.isFinishing());
    }

    private static String text(View view) {
        // The cast throws if the id belongs to a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
