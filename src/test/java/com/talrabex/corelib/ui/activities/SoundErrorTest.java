/*
 * Tests that when the first of two played sounds fails, the sound manager goes on to the second
 * sound exactly once. The init answer gives the lenses-and-pupils flow a PlaySoundsAction with two
 * sounds. Robolectric's media-player shadow makes each sound last 2000 ms and makes the first one
 * created fail 500 ms in. A create listener collects the shadow of every player. After playback
 * starts and ends, the test waits one more second and expects two players. tearDown terminates the
 * SDK after each test.
 */
package com.talrabex.corelib.ui.activities;

import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sound.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A served sound that fails while playing ends once, so the next sound plays once. */
@RunWith(RobolectricTestRunner.class)
public class SoundErrorTest {

    /**
     * Filled by the create listener. Its size both picks the player that fails and is the final
     * count.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @After
    public void tearDown() {
        GlassesOnSDK.get(CameraPages.app()).terminate();
    }

    @Test
    public void failedSoundIsFollowedByTheNextSoundOnce() throws Exception {
        BackendServer backend = TestHost.start();
        // the first sound fails half a second in; the second plays its 2 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // A duration of 2000 ms and a preparing delay of 0.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 0);
            // The create listener has already added the player by the time its source is set, so a
            // size of 1 here means the first player.
            if (players.size() == 1) {
                info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return info;
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "lensesAndPupils",
                "[{\"type\":\"PlaySoundsAction\",\"sounds\":[{\"value\":\"intro.mp3\"},{\"value\":\"intro.mp3\"}]}]")));
        android.app.Activity host = FlowTestSupport.initialize(backend);
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.LENSES_AND_PUPILS, new FlowTestSupport.HostListener());

        // Waits until both players exist and a sound is playing.
        TestHost.waitFor(() -> players.size() >= 2 && SoundManager.get().isPlaying());
        TestHost.waitFor(() -> !SoundManager.get().isPlaying());
        long settled = System.currentTimeMillis() + 1000;
        // One extra second after playback ends, so that a repeat started after the stop would
        // still show up in the count.
        TestHost.waitFor(() -> System.currentTimeMillis() > settled);
        // Two players: the one that failed and the next sound, with no second run of either.
        assertEquals(2, players.size());
    }
}
