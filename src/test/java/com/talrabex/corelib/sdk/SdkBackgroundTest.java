package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The SDK watches from initialize on whether the app is in the background (camera, sounds and
 * instructions stop there).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkBackgroundTest {

    private BackendServer backend;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestHost.start();
    }

    /** The screen that initialized the SDK was started before; moving on from it is no background. */
    @Test
    public void onlyLeavingTheLastScreenIsBackground() {
        // the app initializes once its first screen is started (its remote-config LiveData fires then)
        ActivityController<Activity> splash = Robolectric.buildActivity(Activity.class).setup();
        GlassesOnSDK.get(splash.get()).initialize(splash.get(), "client-1", "go_lenses",
                new GlassesOnInitializeConfig.Builder().setEnvironmentUrl(backend.baseUrl()).build(),
                new GlassesOnSdkInitializeListener() {
                    @Override
                    public void onSuccess(List<IsFlowSupportedObject> flows) {
                        results.add(flows);
                    }

                    @Override
                    public void onFailure(GlassesOnSdkInitializeException exception) {
                        results.add(exception);
                    }
                });
        TestHost.waitFor(() -> !results.isEmpty());

        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).setup();
        splash.pause().stop().destroy();
        assertFalse(BackgroundManager.getInstance().isInBackground());

        next.pause().stop();
        assertTrue(BackgroundManager.getInstance().isInBackground());
        next.start().resume();
        assertFalse(BackgroundManager.getInstance().isInBackground());
    }
}
