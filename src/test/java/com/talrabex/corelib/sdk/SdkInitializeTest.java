/*
 * Initializes the SDK against the test backend with a host site and an environment URL and checks
 * the whole init exchange. A second call made while the first is loading is refused at once. The
 * one init request must carry the expected headers and query, and the answer must reach onSuccess
 * and the SDK's stores. A third call after success must answer at once from the stored flows
 * without a new request. The listener sends successes and failures to two lists that the
 * assertions read.
 */
package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.commons.environment.GlassesOnHostSite;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.assets.TextAssetsManager;
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkInitializeFailureReason;
import com.talrabex.corelib.sdk.api.preferences.GlassesOnHostPreferences;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;
import com.talrabex.corelib.sdk.preferences.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host initializes the SDK, which loads its configuration from the backend. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitializeTest {

    private BackendServer backend;
    private Activity activity;
    /**
     * Flows from every onSuccess call; cleared before the third call so that only its answer is
     * counted.
     */
    private final List<IsFlowSupportedObject> flows = new ArrayList<>();
    private final List<GlassesOnSdkInitializeException> failures = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestHost.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The init call reaches the configured host and its answer becomes the SDK's state. */
    @Test
    public void initializeLoadsServerConfiguration() {
        // A tag stored before initialize comes back in the init request's tags[] query.
        Preferences.getInstance(activity).addTag("returning-user");
        // The environment URL points the request at the test backend; the host site is set as
        // well.
        GlassesOnInitializeConfig config = new GlassesOnInitializeConfig.Builder()
                .setHostSite(GlassesOnHostSite.US)
                .setEnvironmentUrl(backend.baseUrl())
                .build();

        GlassesOnSDK.get(activity).initialize(activity, "client-1", "go_lenses", config, listener());
        // a second call while the first loads is refused
        GlassesOnSDK.get(activity).initialize(activity, "client-1", "go_lenses", config, listener());
        // The refusal arrives during the second call itself and is removed, so the emptiness check
        // below concerns only the first call.
        assertEquals(GlassesOnSdkInitializeFailureReason.CURRENTLY_LOADING, failures.remove(0).getFailureReason());
        // The test waits for either outcome, so a failure ends the wait at once.
        TestHost.waitFor(() -> !flows.isEmpty() || !failures.isEmpty());

        assertTrue(failures.toString(), failures.isEmpty());
        // A single init request shows that the refused call sent nothing.
        assertEquals(1, TestHost.count(backend, "mobile-init"));
        BackendServer.Request init = backend.requests().get(0);
        assertEquals("GET @/mobile/init", init.method + " " + init.path);
        assertEquals(activity.getPackageName(), init.header("GlassesOn-Native-App-Id"));
        assertEquals("client-1", init.header("GlassesOn-Client-Id"));
        assertEquals("go_lenses", init.header("GlassesOn-Profile-Name"));
        // Query values are lists, so String.valueOf shows them in brackets, for example "[5.25.0]"
        // for the version.
        assertEquals("[5.25.0]", String.valueOf(init.query.get("version")));
        assertEquals("[" + android.os.Build.MODEL + "]", String.valueOf(init.query.get("phone_model")));
        assertEquals("[returning-user]", String.valueOf(init.query.get("tags[]")));

        // the supported flows of the answer go to onSuccess
        assertEquals(2, flows.size());
        assertEquals(GlassesOnSdkFlow.LENSES_AND_PUPILS, flows.get(0).getFlow());
        assertTrue(flows.get(0).isSupported());
        // flows, campaign properties, text assets and theme are stored
        assertTrue(NextActionService.getInstance().getMobileInitAvailableFlowsActions()
                .containsKey(GlassesOnSdkFlow.PUPILS_DISTANCE));
        assertTrue(NextActionService.getInstance().getMobileInitAvailableFlowsActions()
                .containsKey(GlassesOnSdkFlow.LENSES_AND_PUPILS));
        // Campaign id, text asset, partner name and device field of view all come from the
        // backend's answer.
        assertEquals("standin-campaign", Preferences.getInstance(activity).getCampaignId());
        assertEquals("About", TextAssetsManager.get(activity).getStringResource("aboutPage_header"));
        assertEquals("Standin Optics", GlassesOnHostPreferences.getInstance(activity).getPartnerName());
        assertEquals(62.5f, Preferences.getInstance(activity).getDeviceHFov(), 0f);
        assertTrue(GlassesOnSDK.get(activity).isInitialized());

        // once initialized, a further call answers at once with the stored flows and sends no init
        // (the first answer's assets may still be downloading)
        flows.clear();
        // No wait is needed here: once initialized, the stored flows arrive during the call
        // itself.
        GlassesOnSDK.get(activity).initialize(activity, "client-1", "go_lenses", config, listener());
        assertEquals(2, flows.size());
        // Still only one init request in total.
        assertEquals(1, TestHost.count(backend, "mobile-init"));
    }

    /**
     * Sends successes to flows and failures to failures.
     */
    private GlassesOnSdkInitializeListener listener() {
        return new GlassesOnSdkInitializeListener() {
            @Override
            public void onSuccess(List<IsFlowSupportedObject> supported) {
                flows.addAll(supported);
            }

            @Override
            public void onFailure(GlassesOnSdkInitializeException exception) {
                failures.add(exception);
            }
        };
    }
}
