package com.talrabex.corelib.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.TextureView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.assets.AssetsDownloadManager;
import com.talrabex.corelib.devicecalibration.model.MarkerRingInfo;
import com.talrabex.corelib.pages.entities.Alert;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.GlassesOnSDKLauncher;
import com.talrabex.corelib.sdk.api.GlassesOnSdkListener;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeParams;
import com.talrabex.corelib.sdk.api.entities.Prescription;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * The camera pages' shared part: the host starts the SDK's lenses flow against the backend
 * stand-in, a started camera page is brought up as the system would (its preview surface becomes
 * available), and frames drawn by the test are handed to the camera.
 */
final class CameraPages {

    /** What the SDK told its host listener. */
    static final List<Object> hostEvents = new ArrayList<>();

    private CameraPages() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantCamera(boolean granted) {
        if (granted) {
            Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        } else {
            Shadows.shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        }
    }

    /** The shipped mobile-init answer with one campaign property changed, as a scripted answer. */
    static String mobileInitWith(String property, Object value) throws Exception {
        return FlowTestSupport.mobileInit(init -> init.getAsJsonObject("campagin-properties").add(property, new Gson().toJsonTree(value)));
    }

    /** Initializes the SDK against the stand-in, opens the flow and starts it as Continue does; returns the host activity. */
    static Activity startFlow(BackendServer backend, GlassesOnSdkFlow flow) throws Exception {
        deviceVideoEncoder();
        hostEvents.clear();
        Activity host = FlowTestSupport.initialize(backend);
        // the person reads the flow launcher screen while the campaign's sounds download
        TestHost.waitFor(() -> !AssetsDownloadManager.getInstance(host).checkIfNeedToDownloadAnyAssets());
        GlassesOnSDK.get(host).open(host, flow, hostListener());
        FlowTestSupport.nextStarted(); // the flow launcher screen, whose Continue starts the flow
        GlassesOnSDKLauncher.INSTANCE.startSdkFlow(host);
        return host;
    }

    /** Starts the flow as startFlow does and brings up its first camera page. */
    static ActivityController<CameraInstructionsActivity> startOnCameraPage(BackendServer backend, GlassesOnSdkFlow flow) throws Exception {
        startFlow(backend, flow);
        return showCameraPage(waitForStarted(CameraInstructionsActivity.class));
    }

    /** The phone's H.264 encoder: Robolectric's codec, with input buffers that hold a frame. */
    static void deviceVideoEncoder() {
        int frameBytes = 1280 * 720 * 3 / 2;
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, (in, out) -> out.put(in)));
    }

    /** Waits for the next started activity and returns its intent. */
    static Intent waitForStarted(Class<? extends Activity> type) {
        Intent[] holder = new Intent[1];
        TestHost.waitFor(() -> (holder[0] = FlowTestSupport.nextStarted()) != null
                && holder[0].getComponent() != null
                && holder[0].getComponent().getClassName().equals(type.getName()));
        return holder[0];
    }

    /** Waits for the SDK's alert screen and returns the alert it shows. */
    static Alert waitForAlert() {
        return (Alert) waitForStarted(AlertActivity.class).getSerializableExtra("INTENT_PARAM_ALERT_OBJECT");
    }

    /** Brings up a started camera page; its preview surface becomes available as on a device. */
    static ActivityController<CameraInstructionsActivity> showCameraPage(Intent intent) {
        ActivityController<CameraInstructionsActivity> page =
                Robolectric.buildActivity(CameraInstructionsActivity.class, intent).setup();
        TestHost.waitFor(() -> FlowTestSupport.preview(page.get()) != null);
        surfaceAvailable(FlowTestSupport.preview(page.get()));
        return page;
    }

    /** The preview gets its surface as on a device, and the camera opens. */
    static void surfaceAvailable(TextureView view) {
        FlowTestSupport.surfaceAvailable(view);
        TestHost.waitFor(ProcessCameraProvider::isCameraBound);
    }

    /** A landscape frame (as the sensor gives it) holding a QR code of the text, or a blank one when text is null. */
    static int[] qrFrame(String text, int width, int height) throws Exception {
        int[] argb = new int[width * height];
        Arrays.fill(argb, 0xFFFFFFFF);
        if (text != null) {
            int side = height * 3 / 4;
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (matrix.get(x, y)) {
                        argb[(top + y) * width + left + x] = 0xFF000000;
                    }
                }
            }
        }
        return argb;
    }

    /**
     * A landscape frame of the calibration page seen so that its dots sit in the given rings: the
     * rings are given on the upright min x min square in the middle of the frame, which the
     * sensor sees turned 90 degrees (upright top on the frame's left).
     */
    static int[] calibrationFrame(MarkerRingInfo[] rings, int diameter, int width, int height) {
        int[] argb = new int[width * height];
        Arrays.fill(argb, 0xFFFFFFFF);
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int radius = diameter / 2;
        for (MarkerRingInfo ring : rings) {
            int color = ring.getColorInt();
            // upright (x, y) lies at (left + y, side - x) in the frame
            int cx = left + ring.getCoordinates().y;
            int cy = side - ring.getCoordinates().x;
            for (int y = Math.max(0, cy - radius); y < Math.min(height, cy + radius); y++) {
                for (int x = Math.max(0, cx - radius); x < Math.min(width, cx + radius); x++) {
                    if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius) {
                        argb[y * width + x] = color;
                    }
                }
            }
        }
        return argb;
    }

    /** The camera films the same picture, frame after frame, until the condition holds (no frame after that). */
    static void film(int width, int height, int[] argb, BooleanSupplier until) {
        TestHost.waitFor(() -> {
            if (until.getAsBoolean()) {
                return true;
            }
            ProcessCameraProvider.deliverFrame(width, height, argb);
            return false;
        });
    }

    /** The camera films the desktop's pairing QR code (the backend's socket and address) until the scan is sent. */
    static void filmPairingQr(BackendServer backend) throws Exception {
        film(1280, 720, qrFrame("standin-socket-1;" + backend.baseUrl(), 1280, 720), () -> TestHost.count(backend, "qr-scanned") > 0);
    }

    /** The first request that the route took (waits for it). */
    static BackendServer.Request request(BackendServer backend, String route) {
        TestHost.waitFor(() -> TestHost.count(backend, route) > 0);
        return TestHost.request(backend, route);
    }

    static GlassesOnSdkListener hostListener() {
        return new GlassesOnSdkListener() {
            @Override
            public void onReminderNotificationSchedule(Date date) {
                hostEvents.add(date);
            }

            @Override
            public void onResults(Prescription prescription) {
                hostEvents.add(prescription);
            }

            @Override
            public void onSdkClosed(GlassesOnSdkCloseReason reason) {
                hostEvents.add(reason);
            }

            @Override
            public void onSdkTerminated() {
                hostEvents.add("terminated");
            }

            @Override
            public void onUserNeedsSupport() {
                hostEvents.add("support");
            }

            @Override
            public void onSdkRestarted() {
                hostEvents.add("restarted");
            }

            @Override
            public void onSdkDataHasChanged(GlassesOnInitializeParams params) {
                hostEvents.add(params);
            }
        };
    }
}
