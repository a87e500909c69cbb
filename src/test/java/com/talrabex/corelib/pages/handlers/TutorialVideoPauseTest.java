/*
 * Checks that the tutorial screen's sound follows its lifecycle. The test scripts a flow whose
 * only page is a VideoPage with one sound resource. It opens that flow, brings up the tutorial
 * screen from its started intent and waits for SoundManager to report playback. It then pauses the
 * screen and expects silence, and resumes it and expects the sound again.
 */
package com.talrabex.corelib.pages.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static org.junit.Assert.assertFalse;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sound.SoundManager;
import com.talrabex.corelib.ui.activities.TutorialVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The tutorial's sound stops while its screen is paused and plays again when it resumes. */
@RunWith(RobolectricTestRunner.class)
public class TutorialVideoPauseTest {

    @Test
    public void soundStopsWhilePausedAndPlaysOnResume() throws Exception {
        // A 60 000 ms sound length keeps the tutorial's sound from finishing on its own, so
        // isPlaying changes only through pause and resume.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        BackendServer backend = TestHost.start();
        // A flow of one action going to a VideoPage that has one sound resource and a Continue
        // button with no actions.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "pupilsDistance", "[{\"type\":\"GoToNextPageAction\","
                + "\"id\":\"to-video\",\"transitionType\":\"fadein\",\"sound\":null,\"page\":{\"type\":\"VideoPage\","
                + "\"webStage\":null,\"headerTitle\":null,\"mixpanelStep\":\"tutorial\",\"hamburgerIconColor\":null,"
                + "\"scanner_rect_width\":null,\"scanner_rect_height\":null,\"id\":7,\"buttonTitle\":\"Got it\",\"tutorialId\":\"tut-1\","
                + "\"bg_image\":null,\"presentButtonDelayinSeconds\":30,\"replayVideoStartPointInSeconds\":0,"
                + "\"videoResource\":{\"value\":\"tutorial\"},\"soundResources\":[{\"value\":\"intro.mp3\"}],\"mixpanelEvent\":null,"
                + "\"replayText\":\"Replay\",\"buttonModel\":{\"buttonTitle\":\"Next\",\"name\":\"next\",\"mixpanelEvent\":null,"
                + "\"buttonActions\":[]},\"tutorialIsDoneAction\":{\"type\":\"TutorialIsDoneAction\",\"id\":\"done\",\"tutorialId\":\"tut-1\"}}}]")));
        FlowTestSupport.openAndContinue(FlowTestSupport.initialize(backend), GlassesOnSdkFlow.PUPILS_DISTANCE, new FlowTestSupport.HostListener());
        // started() takes the oldest TutorialVideoActivity intent not yet used from Robolectric's
        // queue, and setup() drives the screen through create, start and resume.
        ActivityController<TutorialVideoActivity> tutorial = Robolectric.buildActivity(TutorialVideoActivity.class, FlowTestSupport.started(TutorialVideoActivity.class)).setup();
        // The sound must be playing before the pause, or the later assertFalse would pass without
        // proving anything.
        TestHost.waitFor(() -> SoundManager.get().isPlaying());

        // covered by another screen: paused, not stopped
        tutorial.pause();
        TestHost.waitFor(() -> true);
        assertFalse(SoundManager.get().isPlaying());

        tutorial.resume();
        // Resume has to start the tutorial sound again; nothing else in the test plays one.
        TestHost.waitFor(() -> SoundManager.get().isPlaying());
    }
}
