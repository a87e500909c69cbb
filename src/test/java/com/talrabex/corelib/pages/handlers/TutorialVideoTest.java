package com.talrabex.corelib.pages.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.TutorialVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A VideoPage shows the tutorial; Continue runs the button's actions and tells the server the tutorial is done. */
@RunWith(RobolectricTestRunner.class)
public class TutorialVideoTest {

    /** Runs a flow whose first page is the tutorial video "tutorial", its Continue due after the delay. */
    static TutorialVideoActivity showVideoPage(BackendServer backend, FlowTestSupport.HostListener listener, int delaySeconds) throws Exception {
        // The page's button runs one PublishPrescriptionAction with pd "64", its
        // tutorialIsDoneAction names tutorial "tut-1", and it has no sounds; delaySeconds is
        // spliced in as presentButtonDelayinSeconds.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "pupilsDistance", "[{\"type\":\"GoToNextPageAction\","
                + "\"id\":\"to-video\",\"transitionType\":\"fadein\",\"sound\":null,\"page\":{\"type\":\"VideoPage\","
                + "\"webStage\":null,\"headerTitle\":null,\"mixpanelStep\":\"tutorial\",\"hamburgerIconColor\":null,"
                + "\"scanner_rect_width\":null,\"scanner_rect_height\":null,\"id\":7,\"buttonTitle\":\"Got it\",\"tutorialId\":\"tut-1\","
                + "\"bg_image\":null,\"presentButtonDelayinSeconds\":" + delaySeconds + ",\"replayVideoStartPointInSeconds\":0,"
                + "\"videoResource\":{\"value\":\"tutorial\"},\"soundResources\":[],\"mixpanelEvent\":null,\"replayText\":\"Replay\","
                + "\"buttonModel\":{\"buttonTitle\":\"Next\",\"name\":\"next\",\"mixpanelEvent\":null,\"buttonActions\":"
                + "[{\"type\":\"PublishPrescriptionAction\",\"id\":\"p\",\"prescription\":{\"pd\":\"64\"}}]},"
                + "\"tutorialIsDoneAction\":{\"type\":\"TutorialIsDoneAction\",\"id\":\"done\",\"tutorialId\":\"tut-1\"}}}]")));
        FlowTestSupport.openAndContinue(FlowTestSupport.initialize(backend), GlassesOnSdkFlow.PUPILS_DISTANCE, listener);
        // follow asserts that the next started screen is the tutorial screen and returns it
        // created and resumed.
        return FlowTestSupport.follow(TutorialVideoActivity.class);
    }

    @Test
    public void continueRunsTheButtonAndReportsTheTutorialDone() throws Exception {
        BackendServer backend = TestHost.start();
        FlowTestSupport.HostListener listener = new FlowTestSupport.HostListener();
        TutorialVideoActivity tutorial = showVideoPage(backend, listener, 30);
        // the video is not on the device, so Continue is offered at once
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.cl_button).getVisibility());
        tutorial.findViewById(R.id.btn_continue).performClick();
        // Once the server has recorded tutorial-is-done, the checks below read both the host's
        // results and that recorded request.
        TestHost.waitFor(() -> TestHost.count(backend, "tutorial-is-done") > 0);

        // The prescription's pd, sent as the string "64", reaches the host as the float 64,
        // checked with no tolerance.
        assertEquals(64f, listener.results.get(0).getPd(), 0f);
        BackendServer.Request done = TestHost.request(backend, "tutorial-is-done");
        assertEquals(200, done.status);
        // The request carries the tutorial id from tutorialIsDoneAction in a part named tutorial.
        assertEquals("tut-1", done.parts.get("tutorial"));
        // Continue also closes the tutorial screen.
        assertTrue(tutorial.isFinishing());
    }
}
