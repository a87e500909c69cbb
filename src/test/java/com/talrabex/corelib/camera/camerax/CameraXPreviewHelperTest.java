package com.talrabex.corelib.camera.camerax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.mediapipe.components.CameraHelper;
import com.melriro.testing.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * CoreCameraXPreviewHelper (no caller) on the CameraX stand-in: started on a screen, it tells
 * its listener the preview texture at the target size, hands the next camera frame to a frame
 * request as a picture, zooms, and lets the camera go on release.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraXPreviewHelperTest {

    @Test
    public void previewFrameZoomAndRelease() {
        TestHost.start();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoreCameraXPreviewHelper camera = new CoreCameraXPreviewHelper();
        SurfaceTexture[] started = new SurfaceTexture[1];
        camera.setOnCameraStartedListener(texture -> started[0] = texture);
        SurfaceTexture preview = new SurfaceTexture(0);
        camera.startCamera(screen, screen, CameraHelper.CameraFacing.BACK, preview, new Size(480, 640),
                new CameraXConfig(null, 0, 0, false, false, true, false));
        TestHost.waitFor(() -> started[0] != null);
        assertSame(preview, started[0]);
        assertEquals(new Size(480, 640), camera.getFrameSize());

        Bitmap[][] frame = new Bitmap[1][];
        camera.getLastFrameDataCamera(bitmap -> frame[0] = new Bitmap[]{bitmap});
        ProcessCameraProvider.deliverFrame(Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888));
        TestHost.waitFor(() -> frame[0] != null);
        assertNotNull(frame[0][0]);

        camera.setZoom(1.5f);
        assertEquals(1.5f, camera.getZoom(), 0.001f);
        camera.release();
        assertFalse(ProcessCameraProvider.isCameraBound());
    }
}
