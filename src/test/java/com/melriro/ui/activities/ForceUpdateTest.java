package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Remote config names a newer forced version: the splash asks for the update and starts no SDK. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.start();
        File config = File.createTempFile("remote-config", ".json");
        config.deleteOnExit();
        Files.write(config.toPath(), "{\"force_update_version\": \"5.25.1400\"}".getBytes(StandardCharsets.UTF_8));
        // This must be set before the splash is built, since the splash reads remote config during
        // setup.
        System.setProperty("firebase.remoteconfig.file", config.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.remoteconfig.file");
    }

    @Test
    public void newerForcedVersionShowsUpdatePromptInsteadOfSdk() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, TestHost.launchIntent()).setup();
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version of the app is available. Please update to continue.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // An empty request log shows that the SDK was never started against the backend.
        assertTrue(backend.requests().isEmpty());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package id.
        assertEquals("market://details?id=com.melriro.copyglass", store.getDataString());
        assertTrue(splash.get().isFinishing());
    }
}
