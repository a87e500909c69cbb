/*
 * Starts an activity from a launch intent that carries config_ extras and has
 * ExternalConfigIntentHandler take them. It then initializes with the app's own client id and
 * profile and an empty config. The first request's headers, together with the user id, session id
 * and campaign read back from the SDK, show that each extra won over the value passed to
 * initialize.
 */
package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;
import com.talrabex.corelib.sdk.config.ExternalConfigIntentHandler;
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launch intent's config extras override what the host passes to initialize. */
@RunWith(RobolectricTestRunner.class)
public class SdkExternalConfigTest {

    private BackendServer backend;
    /**
     * Holds either the flow list or the exception, so the type of the first element shows which
     * callback ran.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestHost.start();
    }

    @Test
    public void launchExtrasOverrideTheStoredConfiguration() {
        // Each extra is checked below: partner id against the client-id header, profile name
        // against the profile header, and user id, session id and campaign against the SDK's
        // stored values.
        Intent launch = TestHost.launchIntent()
                .putExtra("config_campaign", "ext-campaign")
                .putExtra("config_partner_id", "ext-client")
                .putExtra("config_profile_name", "ext-profile")
                .putExtra("config_user_id", "ext-user")
                .putExtra("config_session_id", "ext-session");
        Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        // handle gets the application context and returns true for an intent that carries these
        // extras.
        assertTrue(ExternalConfigIntentHandler.get().handle(activity.getApplicationContext(), activity.getIntent()));

        // the app's own values: the production host of its site, its client id and profile
        GlassesOnSDK.get(activity).initialize(activity, "YOUR_CLIENT_ID", "go_lenses",
                new GlassesOnInitializeConfig.Builder().build(), new GlassesOnSdkInitializeListener() {
                    @Override
                    public void onSuccess(List<IsFlowSupportedObject> flows) {
                        results.add(flows);
                    }

                    @Override
                    public void onFailure(GlassesOnSdkInitializeException exception) {
                        results.add(exception);
                    }
                });
        // The outcome is asynchronous, so the test waits for whichever callback arrives first.
        TestHost.waitFor(() -> !results.isEmpty());

        // The results list is the failure message, so a failed run shows the exception that was
        // received.
        assertTrue(String.valueOf(results), results.get(0) instanceof List);
        BackendServer.Request init = backend.requests().get(0);
        assertEquals("@/mobile/init", init.path);
        // The header carries ext-client rather than the YOUR_CLIENT_ID passed to initialize.
        assertEquals("ext-client", init.header("GlassesOn-Client-Id"));
        assertEquals("ext-profile", init.header("GlassesOn-Profile-Name"));
        // The user and session ids and the campaign are read back from the SDK and its config, not
        // from the request.
        assertEquals("ext-user", GlassesOnSDK.get(activity).getUserId());
        assertEquals("ext-session", GlassesOnSDK.get(activity).getSessionId());
        assertEquals("ext-campaign", GlassesOnSDKConfig.Companion.getInstance(activity).getCampaign());
    }
}
