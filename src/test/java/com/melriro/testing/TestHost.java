package com.melriro.testing;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.melriro.standin.BackendServer;
import com.melriro.ui.activities.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

/**
 * What the tests share: the host's part at start-up, the backend stand-in (one per test JVM, reset
 * for each test), the launch intent that points the app at it, the network going and coming back,
 * and a wait that runs the main looper while the SDK's network threads answer.
 */
public final class TestHost {

    private static BackendServer backend;
    /** The device's network while it is up. */
    private static NetworkInfo online;

    private TestHost() {
    }

    /** Call from @Before: starts (or resets) the backend stand-in and does what the device does at app start. */
    public static BackendServer start() {
        // a device always has a default uncaught-exception handler; the SDK's crash reporting chains to it
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        // what ML Kit's init provider does when the process starts (Robolectric starts no providers)
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        backend.reset();
        return backend;
    }

    /** The launcher's intent, with the extras that point the SDK's backend, log server and link service at the stand-in. */
    public static Intent launchIntent() {
        return new Intent().putExtra("config_host", backend.baseUrl())
                .putExtra("config_log_url", backend.baseUrl() + "logs")
                .putExtra("config_branch_url", backend.baseUrl() + "v1/url");
    }

    /** Launches the app from the launcher and returns the screen that its splash starts. */
    public static Intent launch() {
        Robolectric.buildActivity(SplashActivity.class, launchIntent()).setup();
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What the system does when the default network goes away or comes back: the active network and the callbacks. */
    public static void network(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = Shadows.shadowOf(manager);
        if (!up && manager.getActiveNetworkInfo() != null) {
            online = manager.getActiveNetworkInfo();
        }
        connectivity.setActiveNetworkInfo(up ? online : null);
        connectivity.setDefaultNetworkActive(up);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(connectivity.getNetworkCallbacks())) {
            if (up) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
    }

    /** The requests that the route took, in order. */
    public static List<BackendServer.Request> requests(BackendServer backend, String route) {
        return backend.requests().stream().filter(r -> route.equals(r.route)).collect(Collectors.toList());
    }

    /** The first request that the route took (there must be one). */
    public static BackendServer.Request request(BackendServer backend, String route) {
        return requests(backend, route).get(0);
    }

    /** How many requests the route took. */
    public static long count(BackendServer backend, String route) {
        return requests(backend, route).size();
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
