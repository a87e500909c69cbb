package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetwork;

/** J43: the network drops while the QR page speaks its instruction. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityLossTest {

    private ShadowConnectivityManager connectivity;
    private NetworkInfo online;

    /** What the system does when the default network goes away or comes back. */
    private void network(boolean up) {
        connectivity.setActiveNetworkInfo(up ? online : null);
        connectivity.setDefaultNetworkActive(up);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(connectivity.getNetworkCallbacks())) {
            if (up) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
        TestHost.waitFor(() -> true);
    }

    @Test
    public void lostNetworkStopsTheSoundAndShowsAnAlertThatClosesWhenItReturns() throws Exception {
        BackendServer backend = TestHost.start();
        ConnectivityManager manager = (ConnectivityManager) CameraPages.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity = shadowOf(manager);
        online = manager.getActiveNetworkInfo();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        CameraPages.grantCamera(true);
        CameraInstructionsActivity page = CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS).get();
        TestHost.waitFor(() -> SoundManager.get().isPlaying());

        network(false);
        assertFalse(SoundManager.get().isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        AlertActivity alert = FlowTestSupport.follow(AlertActivity.class);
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
