/*
 * Sets up a flow whose first camera page asks for the camera permission. setUp denies the
 * permission and starts the flow, then checks that the page requested only CAMERA with code 1.
 * Each test passes the page a permission result by calling onRequestPermissionsResult as the
 * system would. A denial or an empty, cancelled result leads to the no-camera-access alert. A
 * grant creates the preview, and once its surface is available the camera is bound.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.pages.entities.Alert;
import com.talrabex.corelib.pages.enums.AlertType;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.utils.PermissionsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A camera page asks for the camera permission; a denial shows its alert, a grant starts the camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraPermissionTest {

    private BackendServer backend;
    private ActivityController<CameraInstructionsActivity> page;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.start();
        // Denied before the flow starts, so the page must ask for the permission.
        CameraPages.grantCamera(false);
        CameraPages.startFlow(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS);
        // The page is built directly because showCameraPage waits for a preview, and without the
        // permission no preview is created.
        page = org.robolectric.Robolectric.buildActivity(CameraInstructionsActivity.class,
                CameraPages.waitForStarted(CameraInstructionsActivity.class)).setup();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(page.get()).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
    }

    @Test
    public void deniedShowsItsAlert() {
        // The result uses the same request code, 1, that the page asked with.
        page.get().onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        Alert alert = CameraPages.waitForAlert();
        assertEquals(AlertType.NO_CAMERA_ACCESS, alert.getAlertType());
        // The alert's title text is checked as well as its type.
        assertEquals("Camera access needed", alert.getTitle());
        assertNull("no camera without the permission", FlowTestSupport.preview(page.get()));
    }

    /** A camera-and-audio request that is cancelled comes back empty, and counts as denied. */
    @Test
    public void cancelledCameraAndAudioRequestShowsTheAlert() {
        // A cancelled request reports empty arrays, here under the camera-and-audio request code.
        page.get().onRequestPermissionsResult(PermissionsHelper.RC_PERMISSION_CAMERA_AND_RECORD_AUDIO, new String[0], new int[0]);
        assertEquals(AlertType.NO_CAMERA_ACCESS, CameraPages.waitForAlert().getAlertType());
    }

    @Test
    public void grantedStartsTheCamera() {
        // The grant is recorded before the result arrives, so the page's own permission check sees
        // the camera allowed.
        CameraPages.grantCamera(true);
        page.get().onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        TestHost.waitFor(() -> FlowTestSupport.preview(page.get()) != null);
        // The camera binds only once the preview's surface is available.
        CameraPages.surfaceAvailable(FlowTestSupport.preview(page.get()));
        assertTrue(ProcessCameraProvider.isCameraBound());
    }
}
