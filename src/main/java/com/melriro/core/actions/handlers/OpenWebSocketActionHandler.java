package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.OpenWebSocketAction;
import com.melriro.core.network.websocket.ISocketListener;

/**
 * The activity must implement ISocketListener. Any other activity makes this cast throw
 * ClassCastException.
 */
public class OpenWebSocketActionHandler implements IActionHandler<OpenWebSocketAction> {
    @Override
    public void handle(Activity activity, OpenWebSocketAction openWebSocketAction) {
        ((ISocketListener) activity).startSocketService();
    }
}
