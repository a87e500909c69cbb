/*
 * Runs one pupils-distance flow made only of session-state actions followed by a pairing request,
 * then checks what that request and the next mobile init carry. Waiting for the pairing request
 * marks the point after which the earlier actions have run. Terminating the SDK and initializing
 * again sends a fresh init, whose query shows which tags remain.
 */
package com.talrabex.corelib.actions.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.actions.managers.TargetsValidService;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.id.UserIdentificationService;
import com.talrabex.corelib.sdk.preferences.Preferences;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Session-state actions change what later requests carry. */
@RunWith(RobolectricTestRunner.class)
public class SessionStateActionsTest {

    @Test
    public void stateActionsShowInLaterRequests() throws Exception {
        BackendServer backend = TestHost.start();
        // Tags are written "key;value", and RemoveTagAction takes a bare key. Traced: visits;1
        // then visits;2 leaves only visits;2; plan;b followed by removing plan leaves nothing;
        // returning set and then removed also leaves nothing.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "pupilsDistance", "["
                + "{\"type\":\"SetTagAction\",\"id\":\"t1\",\"tag\":\"visits;1\"},"
                + "{\"type\":\"SetTagAction\",\"id\":\"t2\",\"tag\":\"visits;2\"},"
                + "{\"type\":\"SetTagAction\",\"id\":\"t3\",\"tag\":\"plan;b\"},"
                + "{\"type\":\"RemoveTagAction\",\"id\":\"t4\",\"tag\":\"plan\"},"
                + "{\"type\":\"SetTagAction\",\"id\":\"t5\",\"tag\":\"returning\"},"
                + "{\"type\":\"RemoveTagAction\",\"id\":\"t6\",\"tag\":\"returning\"},"
                + "{\"type\":\"SetRepeatScanAction\",\"id\":\"r\",\"repeatScan\":true},"
                + "{\"type\":\"ChangeFlowAction\",\"id\":\"f\",\"flow\":\"flow-b\"},"
                + "{\"type\":\"ChangeCampaignNameAction\",\"id\":\"c\",\"campaign\":\"camp-b\"},"
                + "{\"type\":\"GenerateNewTestIdAction\",\"id\":\"g\"},"
                + "{\"type\":\"SetTargetsValidAction\",\"id\":\"v\",\"targets_valid\":false},"
                + "{\"type\":\"PairingAction\",\"id\":\"pair\",\"requestUrl\":\"mobile/pairing\"}]")));
        Activity host = FlowTestSupport.initialize(backend);
        // The test id is read before the flow so that GenerateNewTestIdAction can be seen to
        // replace it.
        String testId = UserIdentificationService.get(host).getTestId();
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.PUPILS_DISTANCE, new FlowTestSupport.HostListener());
        TestHost.waitFor(() -> TestHost.count(backend, "pairing") > 0);

        BackendServer.Request pairing = TestHost.request(backend, "pairing");
        // The flow change and the repeat-scan flag appear as headers on the pairing request.
        assertEquals("flow-b", pairing.header("GlassesOn-Flow-Id"));
        assertEquals("true", pairing.header("GlassesOn-Repeat-Scan"));
        // The campaign change is checked in stored preferences rather than on the request.
        assertEquals("camp-b", Preferences.getInstance(host).getCampaignId());
        assertNotEquals(testId, UserIdentificationService.get(host).getTestId());
        assertFalse(TargetsValidService.getInstance().isTargetsIsValid());

        // the next mobile init carries the tags: one per key, the removed ones gone
        GlassesOnSDK.get(host).terminate();
        // After terminating, a second initialization sends a new mobile init, which is the request
        // read below.
        backend.reset();
        FlowTestSupport.initialize(backend);
        BackendServer.Request init = TestHost.request(backend, "mobile-init");
        // tags[] holds exactly one value, visits;2, because the same key kept only its last value
        // and both removed keys are gone.
        assertEquals(Collections.singletonList("visits;2"), init.query.get("tags[]"));
    }
}
