package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.BackgroundManager;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sound.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The QR page's served instruction shows its text and image and plays its downloaded sound. */
@RunWith(RobolectricTestRunner.class)
public class InstructionSoundsTest {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<CameraInstructionsActivity> page;

    @Before
    public void setUp() throws Exception {
        BackendServer backend = TestHost.start();
        // the shipped QR page instruction, with an image named as the server names drawables
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> {
            for (JsonElement action : init.getAsJsonObject("flows").getAsJsonArray("lensesAndPupils")) {
                if (action.getAsJsonObject().has("page")) {
                    action.getAsJsonObject().getAsJsonObject("page").getAsJsonArray("actions").get(0).getAsJsonObject()
                            .add("image", JsonParser.parseString("{\"value\":\"ic-for-pairing.gif\"}"));
                }
            }
        }));
        CameraPages.grantCamera(true);
        // the downloaded mp3 plays for 2 s on this device
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        page = CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS);
        TextView instruction = page.get().findViewById(R.id.instruction_text);
        TestHost.waitFor(() -> "Scan the QR code on your computer".equals(instruction.getText().toString()));
        TestHost.waitFor(() -> SoundManager.get().isPlaying());
    }

    /**
     * The QR page's instruction shows its image and plays intro.mp3 from the campaign's sounds;
     * when the person leaves the app the sound stops at once.
     */
    @Test
    public void qrPageInstructionPlaysItsSoundUntilThePersonLeaves() {
        assertTrue(SoundManager.get().printCurrentMusic().endsWith("/files/sounds/intro.mp3"));
        assertEquals(1, players.size());
        // the drawable named by the server (ic_for_pairing) is found and shown, recoloured
        assertNotNull(((ImageView) page.get().findViewById(R.id.content_pic)).getDrawable());

        page.pause().stop();
        assertFalse(SoundManager.get().isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        page.start().resume();
        assertFalse(BackgroundManager.getInstance().isInBackground());
    }
}
