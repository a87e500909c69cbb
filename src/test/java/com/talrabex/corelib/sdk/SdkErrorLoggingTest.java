/*
 * Runs an initialize whose init request is scripted with "500 error.json" and checks two things:
 * the listener's failure reason, and the error record the SDK posts to the log server. The launch
 * intent is handled first, so the launch config is in place when the failure is logged. The test
 * waits separately for the callback and for a "logs" request. It then reads the posted body in
 * three layers: the outer JSON, its first log entry, and that entry's text, which is itself a JSON
 * string.
 */
package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkInitializeFailureReason;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;
import com.talrabex.corelib.sdk.config.ExternalConfigIntentHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SDK errors go through Logger and CoralogixHandler to the log server. */
@RunWith(RobolectricTestRunner.class)
public class SdkErrorLoggingTest {

    private BackendServer backend;
    private Activity activity;
    /**
     * Filled by the listener; its onSuccess throws, so the test fails if initialize succeeds.
     */
    private final List<GlassesOnSdkInitializeException> failures = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestHost.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A server error ends in INIT_SERVER_ERROR, and the SDK posts the failure record to the
     * log server that the launch's config_log_url names.
     */
    @Test
    public void serverErrorEndsInFailureAndIsPostedToLogServer() {
        backend.script("mobile-init", "500 error.json");
        // The launch intent is handled before initialize; per the class comment, its
        // config_log_url tells the SDK where to post logs.
        ExternalConfigIntentHandler.get().handle(activity, TestHost.launchIntent());

        // No config object is passed, yet the init still reaches the test backend, as the
        // server-error reason shows.
        GlassesOnSDK.get(activity).initialize(activity, "client-1", "go_lenses", null, listener());
        TestHost.waitFor(() -> !failures.isEmpty());
        // The failure callback and the log post are separate events, so each one is awaited on its
        // own.
        TestHost.waitFor(() -> TestHost.count(backend, "logs") > 0);

        assertEquals(GlassesOnSdkInitializeFailureReason.INIT_SERVER_ERROR, failures.get(0).getFailureReason());
        // After the failure the SDK is neither initialized nor still marked as loading.
        assertFalse(GlassesOnSDK.get(activity).isInitialized());
        assertFalse(GlassesOnSDK.get(activity).isCurrentlyLoading());

        BackendServer.Request log = TestHost.request(backend, "logs");
        assertEquals("POST", log.method);
        JsonObject body = JsonParser.parseString(log.body).getAsJsonObject();
        // The outer body names the host app by its package name.
        assertEquals(activity.getPackageName(), body.get("applicationName").getAsString());
        JsonObject entry = body.getAsJsonArray("logEntries").get(0).getAsJsonObject();
        // Severity is the int value of android.util.Log.ERROR.
        assertEquals(android.util.Log.ERROR, entry.get("severity").getAsInt());
        // The entry's text is a JSON document encoded as a string, so it is parsed a second time.
        JsonObject record = JsonParser.parseString(entry.get("text").getAsString()).getAsJsonObject();
        assertEquals("InitSdkException", record.get("exception").getAsString());
        assertEquals("INIT", record.get("domain").getAsString());
        assertEquals("INIT_SERVER_ERROR", record.get("failureReason").getAsString());
    }

    /**
     * Collects each failure and rejects any success.
     */
    private GlassesOnSdkInitializeListener listener() {
        return new GlassesOnSdkInitializeListener() {
            @Override
            public void onSuccess(List<IsFlowSupportedObject> supported) {
                throw new AssertionError("onSuccess");
            }

            @Override
            public void onFailure(GlassesOnSdkInitializeException exception) {
                failures.add(exception);
            }
        };
    }
}
