/*
 * Drives the lenses-and-pupils flow through its setup screen after deleting a sound file from the
 * app's files directory. It checks that the SDK then detours through the download dialog, which
 * puts the file back, before opening the camera instructions page. Each FlowTestSupport.follow
 * call expects the given screen to be the next one started, so the sequence of calls encodes the
 * expected order of screens.
 */
package com.talrabex.corelib.actions.handlers;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.CameraInstructionsActivity;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;
import com.talrabex.corelib.ui.dialogs.DownloadAssetsDialogActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A page whose sound is not on the device goes through the download dialog, which fetches it and then opens the page. */
@RunWith(RobolectricTestRunner.class)
public class MissingAssetsDetourTest {

    @Test
    public void missingAssetIsFetchedBeforeThePage() throws Exception {
        Activity host = FlowTestSupport.initialize(TestHost.start());
        // Camera permission is granted up front so the camera page can open with no permission
        // prompt in the way.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GlassesOnSDK.get(host).open(host, GlassesOnSdkFlow.LENSES_AND_PUPILS, new FlowTestSupport.HostListener());
        FlowLauncherActivity setup = FlowTestSupport.follow(FlowLauncherActivity.class);
        // The continue button is only pressed once the setup screen shows its button container.
        TestHost.waitFor(() -> setup.findViewById(R.id.cl_button_container).getVisibility() == View.VISIBLE);
        // the QR page of the lenses flow plays intro.mp3; it is gone from the device
        File sound = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sounds/intro.mp3");
        // delete returning true also proves the file was there, so the detour can only come from
        // this deletion.
        assertTrue(sound.delete());

        setup.findViewById(R.id.btn_continue).performClick();
        // The setup screen finishes and hands over to the dialog, which in turn finishes once its
        // download is done.
        TestHost.waitFor(setup::isFinishing);
        DownloadAssetsDialogActivity dialog = FlowTestSupport.follow(DownloadAssetsDialogActivity.class);
        TestHost.waitFor(dialog::isFinishing);

        // The file is back on disk, and only after that does the camera instructions page start.
        assertTrue(sound.exists());
        FlowTestSupport.follow(CameraInstructionsActivity.class);
    }
}
