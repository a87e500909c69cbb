/*
 * Calls initialize three times, each time missing one prerequisite: client id, profile name, then
 * network. Each call must reach onFailure with the matching reason. No wait is used, so the
 * failures are delivered during the calls themselves and collect in call order, index i matching
 * call i. The backend must record no request and the SDK must stay uninitialized.
 */
package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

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
import org.robolectric.Shadows;

/** An initialize whose prerequisites fail ends in onFailure with the reason, before any request. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitializeFailureTest {

    private BackendServer backend;
    private Activity activity;
    /**
     * Failures in the order the calls were made; a success throws.
     */
    private final List<GlassesOnSdkInitializeException> failures = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestHost.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Missing client id, missing profile name and no network stop before any request. */
    @Test
    public void missingPrerequisitesEndInFailure() {
        ExternalConfigIntentHandler.get().handle(activity, TestHost.launchIntent());

        // Only the client id is null; the profile and network are present, so the reason can only
        // be the client id.
        GlassesOnSDK.get(activity).initialize(activity, null, "go_lenses", null, listener());
        // Here the client id is given and only the profile name is null.
        GlassesOnSDK.get(activity).initialize(activity, "client-1", null, null, listener());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut only after the first two calls, so their reasons come from the
        // missing values alone; turning off the default network and clearing all networks leaves
        // no connection for initialize to find.
        Shadows.shadowOf(connectivity).setDefaultNetworkActive(false);
        Shadows.shadowOf(connectivity).clearAllNetworks();
        GlassesOnSDK.get(activity).initialize(activity, "client-1", "go_lenses", null, listener());

        // Exactly three failures, one per call, which shows each bad call reported once and
        // nothing else arrived.
        assertEquals(3, failures.size());
        assertEquals(GlassesOnSdkInitializeFailureReason.MISSING_CLIENT_ID, failures.get(0).getFailureReason());
        assertEquals(GlassesOnSdkInitializeFailureReason.MISSING_PROFILE_NAME, failures.get(1).getFailureReason());
        assertEquals(GlassesOnSdkInitializeFailureReason.NO_INTERNET_CONNECTION, failures.get(2).getFailureReason());
        // An empty request log shows that every check runs before any request is sent.
        assertTrue(backend.requests().isEmpty());
        assertFalse(GlassesOnSDK.get(activity).isInitialized());
    }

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
