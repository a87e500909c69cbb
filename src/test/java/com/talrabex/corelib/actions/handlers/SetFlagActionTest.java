/*
 * Runs a pupils-distance flow made of seven SetFlagActions and reads the results back from the
 * BaseSessionManager singleton. The wait watches answer, the flag set by the last action, so the
 * six earlier flags are already applied when the asserts run.
 */
package com.talrabex.corelib.actions.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static org.junit.Assert.assertEquals;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.managers.BaseSessionManager;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Session flags: a flow's SetFlagActions, as the server sends them, set plain values, count,
 * multiply, copy another flag and run a JavaScript expression (Rhino).
 */
@RunWith(RobolectricTestRunner.class)
public class SetFlagActionTest {

    @Test
    public void flowFlagsTakeValuesCountsCopiesAndExpressions() throws Exception {
        BackendServer backend = TestHost.start();
        // Worked values: tries is 2, then incremented by 3, giving 5. size is multiplied by 2 and
        // then by 1.5, giving 3, so the first multiply on the missing flag left 2. copy takes the
        // value of the flag called name. answer evaluates "6 * 7" as a script.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "pupilsDistance", "["
                + "{\"type\":\"SetFlagAction\",\"id\":\"f1\",\"flag\":\"name\",\"value\":\"ann\"},"
                + "{\"type\":\"SetFlagAction\",\"id\":\"f2\",\"flag\":\"tries\",\"value\":2,\"shouldIncrement\":true},"
                + "{\"type\":\"SetFlagAction\",\"id\":\"f3\",\"flag\":\"tries\",\"value\":3,\"shouldIncrement\":true},"
                + "{\"type\":\"SetFlagAction\",\"id\":\"f4\",\"flag\":\"size\",\"value\":2,\"shouldMultiply\":true},"
                + "{\"type\":\"SetFlagAction\",\"id\":\"f5\",\"flag\":\"size\",\"value\":1.5,\"shouldMultiply\":true},"
                + "{\"type\":\"SetFlagAction\",\"id\":\"f6\",\"flag\":\"copy\",\"value\":\"name\",\"flagValueType\":\"flag\"},"
                + "{\"type\":\"SetFlagAction\",\"id\":\"f7\",\"flag\":\"answer\",\"value\":\"6 * 7\",\"flagValueType\":\"EXPRESSION\"}]")));
        FlowTestSupport.openAndContinue(FlowTestSupport.initialize(backend), GlassesOnSdkFlow.PUPILS_DISTANCE,
                new FlowTestSupport.HostListener());

        BaseSessionManager flags = BaseSessionManager.getInstance();
        TestHost.waitFor(() -> !flags.notHasFlag("answer"));
        assertEquals("ann", flags.getFlag("name"));
        // Number flags are read as doubles, so the compare uses a delta of 0.
        assertEquals(5.0, flags.getNumberFlag("tries"), 0);
        assertEquals(3.0, flags.getNumberFlag("size"), 0);
        assertEquals("ann", flags.getFlag("copy"));
        // The expression's result is stored as the string "42", not "42.0".
        assertEquals("42", flags.getFlag("answer"));
    }
}
