/*
 * Exercises PairingAction in the pupils-distance flow, which runs the CHANGE_FLOW snippet and then
 * posts to mobile/pairing and runs the actions in the answer. One test checks the fields of the
 * request and the verification page the answer opens. Another checks that a server error leaves
 * the setup screen in place with its loader hidden. A third checks that the singleton loader
 * manager shows a loader on a second screen while the first screen's loader is still up.
 */
package com.talrabex.corelib.actions.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.CHANGE_FLOW;
import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.api.preferences.GlassesOnHostPreferences;
import com.talrabex.corelib.ui.activities.CameraInstructionsActivity;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;
import com.talrabex.corelib.ui.managers.GlassesOnLoaderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PairingAction posts the pairing request and runs the actions of the answer. */
@RunWith(RobolectricTestRunner.class)
public class PairingActionTest {

    private BackendServer backend;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.start();
        // The flow's action list is the CHANGE_FLOW snippet followed by the pairing action aimed
        // at mobile/pairing.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "pupilsDistance",
                "[" + CHANGE_FLOW + ",{\"type\":\"PairingAction\",\"id\":\"pair\",\"requestUrl\":\"mobile/pairing\"}]")));
        host = FlowTestSupport.initialize(backend);
    }

    /** The request carries the stored link's socket and the phone's data; the answer opens the verification page. */
    @Test
    public void pairingRequestRunsTheAnswer() throws Exception {
        // The stored link data is a JSON object whose socket_id must come back in the request, so
        // it is saved before the flow opens.
        GlassesOnHostPreferences.getInstance(host).setBranchIOData("{\"socket_id\":\"sock-7\"}");
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.PUPILS_DISTANCE, new FlowTestSupport.HostListener());
        Intent[] next = new Intent[1];
        // The lambda writes into a one-element array because it can't assign a local; the wait
        // ends once the answer has started a screen.
        TestHost.waitFor(() -> (next[0] = FlowTestSupport.nextStarted()) != null);

        // The recorded pairing request; parts holds its form fields by name.
        BackendServer.Request pairing = TestHost.request(backend, "pairing");
        assertEquals(200, pairing.status);
        assertEquals("sock-7", pairing.parts.get("socket_id"));
        assertEquals("5.25.0", pairing.parts.get("version"));
        // The phone model is Build.MODEL as Robolectric reports it.
        assertEquals(Build.MODEL, pairing.parts.get("phone_model"));
        assertEquals(CameraInstructionsActivity.class.getName(), next[0].getComponent().getClassName());
        // The answer opens the camera instructions activity in verification mode.
        assertEquals(CameraPageType.VERIFY, next[0].getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE"));
    }

    /** A failed request is only logged: the loader goes away and the person stays where they are. */
    @Test
    public void failedPairingHidesTheLoader() throws Exception {
        // The scripted answer is a 500 status with error.json as its body.
        backend.script("pairing", "500 error.json");
        FlowLauncherActivity setup = FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.PUPILS_DISTANCE, new FlowTestSupport.HostListener());
        // Waiting first for the request and then for the loader to leave keeps the checks below
        // from passing before anything has happened.
        TestHost.waitFor(() -> TestHost.count(backend, "pairing") > 0);
        TestHost.waitFor(() -> setup.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);

        // No screen was started and the setup screen is not finishing, so the failure changed
        // nothing visible beyond the loader.
        assertNull(FlowTestSupport.nextStarted());
        assertFalse(setup.isFinishing());
    }

    /** A loader left up on one screen doesn't keep the next screen's loader from showing. */
    @Test
    public void loaderShowsOnTheScreenThatAsksForIt() {
        AppCompatActivity first = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        first.setContentView(R.layout.melriro_sdk_activity_alert);
        // The first screen's loader is never hidden before the second screen asks for its own.
        GlassesOnLoaderManager.getInstance().displayLoader(first);
        AppCompatActivity second = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Both screens use the alert layout, which contains a loading_view.
        second.setContentView(R.layout.melriro_sdk_activity_alert);
        GlassesOnLoaderManager.getInstance().displayLoader(second);

        assertEquals(View.VISIBLE, second.findViewById(R.id.loading_view).getVisibility());
    }
}
