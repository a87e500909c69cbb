/*
 * Tests that the setup screen of the pupils-distance flow shows its button container even when the
 * assets request answers 500. The test scripts the failure, initializes the SDK against the test
 * backend, opens the flow and takes the FlowLauncherActivity that starts. It then waits for an
 * assets request first, and for the container to become visible second.
 */
package com.talrabex.corelib.ui.fragments;

import android.app.Activity;
import android.view.View;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The setup screen's asset download fails: its Continue still shows, so the person can go on. */
@RunWith(RobolectricTestRunner.class)
public class FlowLauncherDownloadFailureTest {

    @Test
    public void failedAssetDownloadStillShowsContinue() throws Exception {
        BackendServer backend = TestHost.start();
        backend.script("assets", "500 error.json");
        Activity host = FlowTestSupport.initialize(backend);
        GlassesOnSDK.get(host).open(host, GlassesOnSdkFlow.PUPILS_DISTANCE, new FlowTestSupport.HostListener());
        FlowLauncherActivity setup = FlowTestSupport.follow(FlowLauncherActivity.class);

        // Waiting for the request first makes sure the visibility is checked after the download
        // has been tried.
        TestHost.waitFor(() -> TestHost.count(backend, "assets") > 0);
        TestHost.waitFor(() -> setup.findViewById(R.id.cl_button_container).getVisibility() == View.VISIBLE);
    }
}
