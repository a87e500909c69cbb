/*
 * Runs the splash from the launcher intent against a fresh backend. It checks that the splash
 * hands off to onboarding and finishes, and that the first request was mobile-init with the client
 * id and profile name headers. The backend returned by TestHost.start records requests, which is
 * why setUp keeps it in a field.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher's splash loads the remote config, initializes the SDK and opens the onboarding the first time. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestHost.start();
    }

    @Test
    public void firstLaunchInitializesSdkAndOpensOnboarding() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, TestHost.launchIntent()).setup();

        // The splash starts its next activity after asynchronous loading. peekNextStartedActivity
        // looks without consuming, so the following getNextStartedActivity still finds that start.
        TestHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Index 0 is the first request the backend recorded since start, so this also checks that
        // mobile-init is sent before any other route.
        BackendServer.Request init = backend.requests().get(0);
        assertEquals("mobile-init", init.route);
        assertEquals("YOUR_CLIENT_ID", init.header("GlassesOn-Client-Id"));
        assertEquals("go_lenses", init.header("GlassesOn-Profile-Name"));
    }
}
