package com.melriro.core.server.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Build;

import com.melriro.core.network.volley.VolleyHelper;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.models.ChangeFlowAction;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.id.SessionManager;
import com.talrabex.corelib.sdk.preferences.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 4.17 Volley requests, sent after a real initialize against the
 * backend stand-in, as the SDK sends them during a flow.
 */
@RunWith(RobolectricTestRunner.class)
public class VolleyRequestsTest {

    private static final String CHANGE_FLOW = "[{\"type\":\"ChangeFlowAction\",\"id\":\"a1\",\"flow\":\"%s\"}]";

    private BackendServer backend;
    private Activity host;

    @Before
    public void setUp() {
        backend = TestHost.start();
        host = FlowTestSupport.initialize(backend);
    }

    @After
    public void tearDown() {
        Preferences.getInstance(host).setIsServerDebugMode(false);
    }

    private BackendServer.Request sent(Predicate<BackendServer.Request> which) {
        TestHost.waitFor(() -> backend.requests().stream().anyMatch(which));
        return backend.requests().stream().filter(which).findFirst().get();
    }

    /** The next action of a page comes as actions, asked for with the page's action id. */
    @Test
    public void nextActionIsAskedForWithThePagesActionId() {
        backend.script("next-action", String.format(CHANGE_FLOW, "flow-n"));
        List<BaseAction[]> answers = new ArrayList<>();
        VolleyHelper.getRequestQueue(host).add(new NextActionRequest(host, GlassesOnConfig.get(host).getHostUrl(), "page-7",
                error -> answers.add(null), answers::add));

        TestHost.waitFor(() -> !answers.isEmpty());
        BackendServer.Request request = sent(r -> "next-action".equals(r.route));
        assertEquals(200, request.status);
        assertEquals(List.of("page-7"), request.query.get("actionId"));
        assertEquals(List.of("5.25.0"), request.query.get("version"));
        assertEquals("flow-n", ((ChangeFlowAction) answers.get(0)[0]).flowId);
    }

    /** The start actions for the user run on the screen that asked for them. */
    @Test
    public void startActionsForTheUserRunOnTheScreen() {
        backend.script("start-actions-for-user", String.format(CHANGE_FLOW, "flow-u"));

        RequestsManager.get().startActionsForUserRequest(host);

        TestHost.waitFor(() -> "flow-u".equals(Preferences.getInstance(host).getFlow()));
        BackendServer.Request request = sent(r -> "start-actions-for-user".equals(r.route));
        assertEquals(200, request.status);
        assertEquals(List.of(Build.MODEL), request.query.get("phone_model"));
    }

    /**
     * The page-finish notice is posted to the host with the session's and user's headers; in the
     * server's debug mode the URL carries the debug flag, after a query the URL already has.
     */
    @Test
    public void pageFinishIsPostedAndTheDebugFlagJoinsTheQuery() {
        String session = SessionManager.get(host).getSessionId();
        RequestsManager.get().sendPageFinishRequest(host, "flow/page-finished");
        Preferences.getInstance(host).setIsServerDebugMode(true);
        RequestsManager.get().sendPageFinishRequest(host, "flow/page-finished?page=p1");

        BackendServer.Request plain = sent(r -> r.path.equals("flow/page-finished") && !r.query.containsKey("page"));
        assertEquals("POST", plain.method);
        assertEquals(session, plain.header("GlassesOn-Session-Id"));
        assertEquals(GlassesOnConfig.get(host).getUserId(), plain.header("GlassesOn-User-Id"));
        assertNotNull(plain.header("GlassesOn-Client-Id"));
        assertFalse(plain.query.containsKey("XDEBUG_SESSION_START"));
        BackendServer.Request debug = sent(r -> r.query.containsKey("page"));
        assertEquals(List.of("p1"), debug.query.get("page"));
        assertEquals(List.of("netbeans-xdebug"), debug.query.get("XDEBUG_SESSION_START"));
    }

    /** A reconnect tells the server the mobile's new socket id. */
    @Test
    public void reconnectSendsTheMobileSocketId() {
        RequestsManager.get().sendMobileReconnectSocketRequest(host, "s-9");

        BackendServer.Request request = sent(r -> "mobile-reconnect".equals(r.route));
        assertEquals(200, request.status);
        assertEquals("{\"mobileSocketId\":\"s-9\"}", request.body);
    }
}
