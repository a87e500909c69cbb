package com.melriro.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The device stand-in: it stands in for the phone that runs the app, under Robolectric, and does
 * the host's part and no more. It is no test of the app (it asserts nothing).
 *
 * <p>The host's part: the device's own properties and hardware ({@link Hardware}: a portrait
 * 360x640 dp xhdpi screen, a release build, a back and a front camera, accelerometer, magnetometer
 * and light sensor, a media player and a video encoder, the install-time permissions granted); the
 * start-up work that Robolectric skips (what {@code TestHost.start()} does, which also starts the
 * backend stand-in in-process); the launcher (it starts the activity that the manifest names for
 * MAIN/LAUNCHER, with the extras of {@code TestHost.launchIntent()} pointing at the backend
 * stand-in); the activity manager ({@link Activities}); the window system and the display
 * ({@link Screen}: touches and the back key go to the top window, the screen is drawn each round
 * and saved as PNG, a TextureView's surface is made available while it is on screen and shows what
 * the camera sees, {@link ShadowTextureViewPreview}); the platform's JPEG encoder for camera frames
 * ({@link ShadowYuvImageJpeg}); the permission prompt; and the person holding the phone
 * ({@link Session}: taps, typing, back, waiting, what the camera sees, the network).
 *
 * <p>Steps, one a line on standard input (see {@link Session}); after each it runs the main looper
 * while the network threads answer, then prints the foreground activity (and the fragments,
 * dialog or prompt on top), the visible texts and the tappable views, and saves a PNG of the screen
 * into the directory of {@code -Ddevice.out} (default {@code device-out}).
 *
 * <p>Started by {@code stubs/run-app} as {@code java ... com.melriro.device.DeviceStandIn}: the
 * main method runs the one "test" below in Robolectric's sandbox, reading this JVM's standard input
 * (surefire hands none of its standard input to the JVM it forks for a test: tried, the steps never came).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = {ShadowYuvImageJpeg.class, ShadowTextureViewPreview.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceStandIn {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(DeviceStandIn.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // the app's pools and timers are not daemons; the session is over
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        File out = new File(System.getProperty("device.out", "device-out"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        if (!new Session(out, in).run()) {
            // the exit status tells a script that the app crashed
            throw new AssertionError("the app crashed");
        }
    }
}
