package com.melriro.device;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.Size;
import android.util.SizeF;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.impl.CameraFrame;
import androidx.camera.lifecycle.ProcessCameraProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's own properties and hardware: a release build, a back camera (sensor at 90°) and a
 * front one (270°), the accelerometer, magnetometer and light sensor of a phone held upright in a
 * lit room, a media player, a video encoder, the install-time permissions granted; while the app
 * runs, the preview surfaces of TextureViews on screen, the sensors' readings every 100 ms and the
 * camera's frames of what it sees (10 a second).
 */
final class Hardware {
    private static final int BACK_SENSOR_DEGREES = 90;
    private static final int FRONT_SENSOR_DEGREES = 270;
    /** Sensors and camera tick every 100 ms of the device's clock. */
    private static final long TICK_MS = 100;

    private final Application app;
    private final List<Sensor> sensors = new ArrayList<>();
    private final Map<Sensor, float[]> readings = new HashMap<>();
    /** The TextureViews on screen and the surfaces they got. */
    private static final Map<TextureView, SurfaceTexture> surfaces = new WeakHashMap<>();
    private long lastTick;

    /** What the camera sees, upright (ARGB rows), and its frames as the sensor gives them, by rotation. */
    private int[] scene;
    private int sceneWidth;
    private int sceneHeight;
    private final Map<Integer, CameraFrame> frames = new HashMap<>();
    /** What a preview surface shows now: the scene while a camera runs (mirrored for the front one), else null. */
    private static volatile Bitmap preview;
    private Bitmap sceneBitmap;
    private Bitmap mirroredScene;

    Hardware(Application app) {
        this.app = app;
    }

    void setUp() throws Exception {
        if (Build.TAGS == null || Build.TAGS.contains("test-keys")) {
            ShadowBuild.setTags("release-keys");
        }
        PackageManager pm = app.getPackageManager();
        for (String feature : new String[] {PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FRONT,
                PackageManager.FEATURE_CAMERA_ANY, PackageManager.FEATURE_CAMERA_AUTOFOCUS,
                PackageManager.FEATURE_CAMERA_FLASH, PackageManager.FEATURE_SENSOR_ACCELEROMETER,
                PackageManager.FEATURE_SENSOR_COMPASS, PackageManager.FEATURE_SENSOR_LIGHT}) {
            Shadows.shadowOf(pm).setSystemFeature(feature, true);
        }
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        Shadows.shadowOf(cameras).addCamera("0", camera(CameraMetadata.LENS_FACING_BACK, BACK_SENSOR_DEGREES,
                4.38f, new SizeF(5.64f, 4.23f), new Size(4032, 3024)));
        Shadows.shadowOf(cameras).addCamera("1", camera(CameraMetadata.LENS_FACING_FRONT, FRONT_SENSOR_DEGREES,
                2.95f, new SizeF(3.63f, 2.72f), new Size(3264, 2448)));

        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = Shadows.shadowOf(sensorManager);
        // upright, screen to the person: gravity along +y; the field ahead and down; a lit room
        addSensor(shadowSensors, Sensor.TYPE_ACCELEROMETER, new float[] {0f, 9.81f, 0f});
        addSensor(shadowSensors, Sensor.TYPE_MAGNETIC_FIELD, new float[] {0f, -20f, -40f});
        addSensor(shadowSensors, Sensor.TYPE_LIGHT, new float[] {300f});

        // the media player: a sound or a video plays for 2 s (the host has no decoder to tell its length)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // the phone's video encoder: frames of up to 1920x1080 (YUV 4:2:0) pass through as they come
        int frameBytes = 1920 * 1080 * 3 / 2;
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, (in, out) -> out.put(in)));

        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            for (String permission : info.requestedPermissions) {
                if (grantedAtInstall(permission)) {
                    Shadows.shadowOf(app).grantPermissions(permission);
                    System.out.println("device: " + permission + " granted at install");
                }
            }
        }
    }

    private static CameraCharacteristics camera(int facing, int orientation, float focalLength, SizeF physical, Size pixels) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadows.shadowOf(c);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] {focalLength});
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, physical);
        shadow.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, pixels);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, pixels.getWidth(), pixels.getHeight()));
        return c;
    }

    private void addSensor(ShadowSensorManager manager, int type, float[] values) {
        Sensor sensor = ShadowSensor.newInstance(type);
        manager.addSensor(sensor);
        sensors.add(sensor);
        readings.put(sensor, values);
    }

    /**
     * The platform's runtime ("dangerous") permissions, asked of the person, and its special-access
     * ones, off for a new install; the platform grants the others that the manifest asks for at
     * install. (Robolectric knows no protection level of the platform's permissions.)
     */
    private static final Set<String> NOT_AT_INSTALL = new HashSet<>(Arrays.asList(
            "READ_CALENDAR", "WRITE_CALENDAR", "CAMERA", "READ_CONTACTS", "WRITE_CONTACTS", "GET_ACCOUNTS",
            "ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION", "ACCESS_BACKGROUND_LOCATION", "RECORD_AUDIO",
            "READ_PHONE_STATE", "READ_PHONE_NUMBERS", "CALL_PHONE", "ANSWER_PHONE_CALLS", "READ_CALL_LOG",
            "WRITE_CALL_LOG", "ADD_VOICEMAIL", "USE_SIP", "BODY_SENSORS", "BODY_SENSORS_BACKGROUND", "SEND_SMS",
            "RECEIVE_SMS", "READ_SMS", "RECEIVE_WAP_PUSH", "RECEIVE_MMS", "READ_EXTERNAL_STORAGE",
            "WRITE_EXTERNAL_STORAGE", "READ_MEDIA_IMAGES", "READ_MEDIA_VIDEO", "READ_MEDIA_AUDIO",
            "READ_MEDIA_VISUAL_USER_SELECTED", "ACCESS_MEDIA_LOCATION", "ACTIVITY_RECOGNITION",
            "POST_NOTIFICATIONS", "NEARBY_WIFI_DEVICES", "BLUETOOTH_SCAN", "BLUETOOTH_CONNECT",
            "BLUETOOTH_ADVERTISE", "UWB_RANGING", "ACCEPT_HANDOVER",
            "SCHEDULE_EXACT_ALARM", "SYSTEM_ALERT_WINDOW", "WRITE_SETTINGS", "REQUEST_INSTALL_PACKAGES",
            "MANAGE_EXTERNAL_STORAGE", "PACKAGE_USAGE_STATS"));

    private static boolean grantedAtInstall(String permission) {
        return !(permission.startsWith("android.permission.")
                && NOT_AT_INSTALL.contains(permission.substring("android.permission.".length())));
    }

    /** The camera sees this picture from now on (upright, as a person holding the phone sees it); null: nothing. */
    void setScene(File image) throws IOException {
        frames.clear();
        scene = null;
        sceneBitmap = null;
        mirroredScene = null;
        if (image == null) {
            return;
        }
        BufferedImage picture = ImageIO.read(image);
        if (picture == null) {
            throw new IOException("not an image: " + image);
        }
        // at most 2048 pixels a side, as a phone camera's stream
        int step = 1;
        while (Math.max(picture.getWidth(), picture.getHeight()) / step > 2048) {
            step *= 2;
        }
        sceneWidth = (picture.getWidth() / step) & ~1;
        sceneHeight = (picture.getHeight() / step) & ~1;
        scene = new int[sceneWidth * sceneHeight];
        for (int y = 0; y < sceneHeight; y++) {
            for (int x = 0; x < sceneWidth; x++) {
                scene[y * sceneWidth + x] = picture.getRGB(x * step, y * step);
            }
        }
        sceneBitmap = Bitmap.createBitmap(scene, sceneWidth, sceneHeight, Bitmap.Config.ARGB_8888);
        Matrix mirror = new Matrix();
        mirror.setScale(-1, 1);
        mirroredScene = Bitmap.createBitmap(sceneBitmap, 0, 0, sceneWidth, sceneHeight, mirror, false);
    }

    /** Runs the hardware for the windows of the front activity (their views' surfaces), every round. */
    void tick(List<View> roots) {
        surfaces(roots);
        long now = SystemClock.uptimeMillis();
        if (now - lastTick < TICK_MS) {
            return;
        }
        lastTick = now;
        ShadowSensorManager manager = Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        for (Sensor sensor : sensors) {
            manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor)
                    .setValues(readings.get(sensor).clone())
                    .setTimestamp(now * 1_000_000L)
                    .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                    .build(), sensor);
        }
        preview = null;
        if (scene != null && ProcessCameraProvider.isCameraBound()) {
            Camera camera = ProcessCameraProvider.getBoundCamera();
            // the display is in portrait (rotation 0): the frames need the sensor's own rotation
            int rotation = camera.getCameraInfo().getLensFacing() == CameraSelector.LENS_FACING_FRONT
                    ? FRONT_SENSOR_DEGREES : BACK_SENSOR_DEGREES;
            CameraFrame frame = frames.computeIfAbsent(rotation, this::sensorFrame);
            ProcessCameraProvider.deliverFrame(frame.getWidth(), frame.getHeight(), frame.getNv21(), rotation);
            preview = rotation == FRONT_SENSOR_DEGREES ? mirroredScene : sceneBitmap;
        }
    }

    /** The scene as the sensor delivers it: turned back by the rotation that makes the frame upright. */
    private CameraFrame sensorFrame(int rotation) {
        int w = sceneWidth, h = sceneHeight;
        boolean sideways = rotation % 180 != 0;
        int fw = sideways ? h : w, fh = sideways ? w : h;
        int[] out = new int[fw * fh];
        for (int fy = 0; fy < fh; fy++) {
            for (int fx = 0; fx < fw; fx++) {
                int x, y;
                switch (rotation) {
                    case 90: x = w - 1 - fy; y = fx; break;
                    case 180: x = w - 1 - fx; y = h - 1 - fy; break;
                    case 270: x = fy; y = h - 1 - fx; break;
                    default: x = fx; y = fy; break;
                }
                out[fy * fw + fx] = scene[y * w + x];
            }
        }
        return CameraFrame.fromArgb(fw, fh, out, rotation);
    }

    /**
     * A TextureView gets its surface when it is first drawn on screen, and loses it when it leaves
     * the screen (detached, or its activity no longer in front), as the window system does.
     */
    private void surfaces(List<View> roots) {
        List<TextureView> onScreen = new ArrayList<>();
        for (View root : roots) {
            textureViews(root, onScreen);
        }
        for (TextureView view : onScreen) {
            if (!surfaces.containsKey(view) && view.getSurfaceTexture() == null) {
                SurfaceTexture surface = new SurfaceTexture(false);
                surface.setDefaultBufferSize(view.getWidth(), view.getHeight());
                ReflectionHelpers.setField(view, "mSurface", surface);
                surfaces.put(view, surface);
                if (view.getSurfaceTextureListener() != null) {
                    view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
                }
            }
        }
        for (TextureView view : new ArrayList<>(surfaces.keySet())) {
            if (!onScreen.contains(view) && !(view.isAttachedToWindow() && roots.contains(view.getRootView()))) {
                SurfaceTexture surface = surfaces.remove(view);
                boolean release = view.getSurfaceTextureListener() == null
                        || view.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
                if (release) {
                    surface.release();
                }
                ReflectionHelpers.setField(view, "mSurface", null);
            }
        }
    }

    /** The picture that the view's surface shows now, or null (see ShadowTextureViewPreview). */
    static Bitmap previewOf(TextureView view) {
        return surfaces.containsKey(view) ? preview : null;
    }

    private static void textureViews(View v, List<TextureView> found) {
        if (v instanceof TextureView && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) {
            found.add((TextureView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                textureViews(group.getChildAt(i), found);
            }
        }
    }
}
