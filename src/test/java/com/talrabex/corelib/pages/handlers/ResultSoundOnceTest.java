package com.talrabex.corelib.pages.handlers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig;
import com.talrabex.corelib.sdk.api.entities.GlassesOnResultPage;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sound.SoundPlayerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Waiting for the result sound: the results reach the host once, not again when a later sound completes. */
@RunWith(RobolectricTestRunner.class)
public class ResultSoundOnceTest {

    @Test
    public void laterSoundDoesNotDeliverResultsAgain() throws Exception {
        // Every sound the shadowed MediaPlayer loads reports a 1000 ms length and no preparation
        // delay, so each playback can finish within the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        BackendServer backend = TestHost.start();
        JsonArray flow = JsonParser.parseString(FlowTestSupport.data("mobile-init.json")).getAsJsonObject()
                .getAsJsonObject("flows").getAsJsonArray("pupilsDistance");
        // Gives the flow's first action a sound to wait for; the rest of the shipped flow is left
        // as it is.
        flow.get(0).getAsJsonObject().add("sound", JsonParser.parseString("{\"value\":\"intro.mp3\"}"));
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> FlowTestSupport.flow(init, "pupilsDistance", flow.toString())));
        Activity host = FlowTestSupport.initialize(backend,
                new GlassesOnInitializeConfig.Builder().setResultPage(new GlassesOnResultPage(false, true)));
        FlowTestSupport.HostListener listener = new FlowTestSupport.HostListener();
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.PUPILS_DISTANCE, listener);
        TestHost.waitFor(() -> !listener.results.isEmpty());

        boolean[] played = new boolean[1];
        // A second, unrelated playback; its completion callback is the moment a repeated delivery
        // of the results would show up.
        SoundPlayerWrapper.get().playSound(host, "intro", error -> played[0] = true);
        TestHost.waitFor(() -> played[0]);
        // The failure message is the host's full call log, so a failing run shows where an extra
        // results call came in.
        assertEquals(listener.calls.toString(), 1, listener.results.size());
    }
}
