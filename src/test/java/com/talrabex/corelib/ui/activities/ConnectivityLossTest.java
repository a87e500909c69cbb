/*
 * The QR page's instruction sound plays, then the test network goes down and comes back. Losing
 * the network must stop and release the player and open the no-connection alert over the page.
 * Retry while still offline must keep the alert, and the alert finishes once the network returns.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sound.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The network drops while the QR page speaks its instruction. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityLossTest {

    private static void network(boolean up) {
        TestHost.network(up);
        TestHost.waitFor(() -> true);
    }

    @Test
    public void lostNetworkStopsTheSoundAndShowsAnAlertThatClosesWhenItReturns() throws Exception {
        BackendServer backend = TestHost.start();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 5000 ms duration with no preparation delay, so the
        // instruction is still playing when the network drops.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Players are collected in creation order, so index 0 is the instruction's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        CameraPages.grantCamera(true);
        CameraInstructionsActivity page = CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS).get();
        TestHost.waitFor(() -> SoundManager.get().isPlaying());

        network(false);
        assertFalse(SoundManager.get().isPlaying());
        // END is the state a released player reaches.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        AlertActivity alert = FlowTestSupport.follow(AlertActivity.class);
        // The alert opens on top of the camera page, which keeps running.
        assertFalse(page.isFinishing());
        assertEquals("No connection", ((TextView) alert.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Check your internet connection.", ((TextView) alert.findViewById(R.id.tv_message)).getText().toString());
        // Retry while still offline keeps the alert
        alert.findViewById(R.id.btn_continue).performClick();
        assertFalse(alert.isFinishing());

        network(true);
        assertTrue(alert.isFinishing());
    }
}
