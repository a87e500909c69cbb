package com.talrabex.corelib.actions.handlers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.talrabex.corelib.actions.models.SetFlagAction;
import com.talrabex.corelib.managers.BaseSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J36, session flags: plain, incremented, multiplied, copied from another flag, and a JavaScript
 * expression run by Rhino. The default flavor registers no SetFlagAction (a server's one is skipped
 * as unknown), so the handler is driven with the action as the server would write it.
 */
@RunWith(RobolectricTestRunner.class)
public class SetFlagActionTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void run(String json) {
        SetFlagAction action = new SetFlagAction();
        action.parseJson(JsonParser.parseString("{\"type\":\"SetFlagAction\"," + json + "}").getAsJsonObject());
        new SetFlagActionHandler().handle(activity, action);
    }

    @Test
    public void flagsTakeValuesCountsCopiesAndExpressions() {
        run("\"flag\":\"name\",\"value\":\"ann\"");
        run("\"flag\":\"tries\",\"value\":2,\"shouldIncrement\":true");
        run("\"flag\":\"tries\",\"value\":3,\"shouldIncrement\":true");
        run("\"flag\":\"size\",\"value\":2,\"shouldMultiply\":true");
        run("\"flag\":\"size\",\"value\":1.5,\"shouldMultiply\":true");
        run("\"flag\":\"copy\",\"value\":\"name\",\"flagValueType\":\"flag\"");
        run("\"flag\":\"answer\",\"value\":\"6 * 7\",\"flagValueType\":\"EXPRESSION\"");

        BaseSessionManager flags = BaseSessionManager.getInstance();
        assertEquals("ann", flags.getFlag("name"));
        assertEquals(5.0, flags.getNumberFlag("tries"), 0);
        assertEquals(3.0, flags.getNumberFlag("size"), 0);
        assertEquals("ann", flags.getFlag("copy"));
        assertEquals("42", flags.getFlag("answer"));
    }
}
