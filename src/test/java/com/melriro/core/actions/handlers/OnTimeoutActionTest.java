package com.melriro.core.actions.handlers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.melriro.core.actions.models.OnTimeoutAction;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An OnTimeoutAction posts to the host at its url, and the actions of the answer run on the
 * screen. corelib registers no OnTimeoutAction, so the handler is driven with the action as the
 * server writes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnTimeoutActionTest {

    @Test
    public void timeoutPostsToTheUrlAndRunsTheAnswer() {
        BackendServer backend = TestHost.start();
        Activity host = FlowTestSupport.initialize(backend);
        backend.script("on-timeout", "[{\"type\":\"ChangeFlowAction\",\"id\":\"a1\",\"flow\":\"flow-t\"}]");
        OnTimeoutAction action = new OnTimeoutAction();
        action.parseJson(JsonParser.parseString("{\"type\":\"OnTimeoutAction\",\"id\":\"t1\",\"url\":\"flow/on-timeout\"}").getAsJsonObject());

        new OnTimeoutActionHandler().handle(host, action);

        TestHost.waitFor(() -> "flow-t".equals(Preferences.getInstance(host).getFlow()));
        BackendServer.Request request = TestHost.request(backend, "on-timeout");
        assertEquals(200, request.status);
        assertEquals("5.25.0", request.parts.get("version"));
    }
}
