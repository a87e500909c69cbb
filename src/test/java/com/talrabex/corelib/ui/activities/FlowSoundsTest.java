/*
 * Checks that sounds served by a flow's opening actions never overlap. setUp gives every simulated
 * media player a 2000 ms length. Whenever a player is created, setUp also appends to overlapping
 * whether SoundManager was still playing at that moment. run serves a campaign whose
 * lensesAndPupils flow holds only the given actions, then opens it. A list of nothing but false
 * therefore shows that each sound started after the previous one ended.
 */
package com.talrabex.corelib.ui.activities;

import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static org.junit.Assert.assertEquals;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sound.SoundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Sounds served on a screen without camera (the flow's first actions) play one at a time, in order. */
@RunWith(RobolectricTestRunner.class)
public class FlowSoundsTest {

    private BackendServer backend;
    /** For each media player made: was another sound still playing then? */
    private final List<Boolean> overlapping = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestHost.start();
        // Duration 2000 ms and no preparation delay, so each sound ends after two seconds of
        // simulated time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> overlapping.add(SoundManager.get().isPlaying()));
    }

    @After
    public void tearDown() {
        // the next test's campaign is loaded by a new initialize
        GlassesOnSDK.get(CameraPages.app()).terminate();
    }

    private void run(String actions) throws Exception {
        // Replaces the lensesAndPupils actions in the scripted init answer with the given JSON
        // array, so each test controls exactly which sounds are served.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "lensesAndPupils", actions)));
        android.app.Activity host = FlowTestSupport.initialize(backend);
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.LENSES_AND_PUPILS, new FlowTestSupport.HostListener());
    }

    @Test
    public void instructionAndPlaySoundsPlayInTurn() throws Exception {
        run("[{\"type\":\"InstructionAction\",\"id\":\"welcome\",\"title\":\"Welcome\",\"sound\":{\"value\":\"intro.mp3\"},\"priority\":\"high\"},"
                + "{\"type\":\"PlaySoundsAction\",\"sounds\":[{\"value\":\"intro.mp3\"},{\"value\":\"intro.mp3\"}]}]");

        // One instruction sound plus two played sounds make three players. Waiting for the third
        // one to play, then for silence, covers the whole sequence before the list is read.
        TestHost.waitFor(() -> overlapping.size() == 3 && SoundManager.get().isPlaying());
        TestHost.waitFor(() -> !SoundManager.get().isPlaying());
        assertEquals("[false, false, false]", overlapping.toString());
    }

    /** An instruction with a timer waits its "timer" in seconds. */
    @Test
    public void timedInstructionWaitsItsSeconds() throws Exception {
        run("[{\"type\":\"InstructionWithTimerAction\",\"timer\":60,\"instructionAction\":"
                + "{\"type\":\"InstructionAction\",\"title\":\"Still there?\",\"sound\":{\"value\":\"intro.mp3\"},\"priority\":\"high\"}}]");
        TestHost.waitFor(() -> true);
        // Before any simulated time passes, the timer holds the instruction back, so no player
        // exists yet.
        assertEquals(0, overlapping.size());

        // Moving the main looper forward by the timer's 60 seconds releases the instruction, and
        // its sound creates the first player.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        TestHost.waitFor(() -> SoundManager.get().isPlaying());
        assertEquals(1, overlapping.size());
    }
}
