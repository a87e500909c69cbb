/*
 * Drives the shared ActionsByOrderManager.INSTANCE directly, with two ChangeFlowAction entries as
 * the actions and one SetTagAction as the post action. After each runNextAction call, the test
 * checks the flow and tags stored in Preferences. The three calls depend on the manager's position
 * in the list, so their order matters.
 */
package com.talrabex.corelib.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ActionsByOrderManager (no caller): each call runs the next action in order, then the post
 * actions; past the last one it runs the last again.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsByOrderTest {

    /**
     * Parses JSON array text with Gson, then turns it into SDK actions through JsonUtils.
     */
    private static BaseAction[] actions(String json) {
        return JsonUtils.parseToBaseActionArray(JsonParser.parseString(json).getAsJsonArray());
    }

    @Test
    public void actionsRunInOrderThenLastRepeats() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Preferences preferences = Preferences.getInstance(activity);
        ActionsByOrderManager.INSTANCE.setActions(actions("[{\"type\":\"ChangeFlowAction\",\"id\":\"a1\",\"flow\":\"flow-1\"},"
                + "{\"type\":\"ChangeFlowAction\",\"id\":\"a2\",\"flow\":\"flow-2\"}]"));
        ActionsByOrderManager.INSTANCE.setPostActions(actions("[{\"type\":\"SetTagAction\",\"uuid\":\"p1\",\"tag\":\"after-step\"}]"));

        // The first call runs a1 and then the post action, so both the flow and the tag are set.
        ActionsByOrderManager.INSTANCE.runNextAction(activity);
        assertEquals("flow-1", preferences.getFlow());
        assertTrue(preferences.getTags().contains("after-step"));

        ActionsByOrderManager.INSTANCE.runNextAction(activity);
        assertEquals("flow-2", preferences.getFlow());

        // The flow is changed by hand so that the third call must write flow-2 again; without
        // this, the assertion below would pass even if nothing ran.
        preferences.setFlow("elsewhere");
        ActionsByOrderManager.INSTANCE.runNextAction(activity);
        // A third call, past the end of the two actions, reruns the last one.
        assertEquals("flow-2", preferences.getFlow());
    }
}
