/*
 * Starts the socket service through the activity, which must implement ISocketListener; the
 * action's own fields are not read.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.OpenWebSocketAction;
import com.talrabex.corelib.actions.websocket.ISocketListener;

public class OpenWebSocketActionHandler implements IActionHandler<OpenWebSocketAction> {
    @Override
    public void handle(Activity activity, OpenWebSocketAction openWebSocketAction) {
        ((ISocketListener) activity).startSocketService();
    }
}
