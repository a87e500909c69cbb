/*
 * Callback that receives each socket event id with its string payload.
 */
package com.talrabex.corelib.actions.websocket;

public interface ListenerToSocket {

    abstract public void onMessageReceived(String eventId,String actions);
}
