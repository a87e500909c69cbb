/*
 * Callback that receives a socket id taken from a server event.
 */
package com.talrabex.corelib.actions.websocket;

public interface ListenerToGetMobileIdFromServer {
    void onSocketId(String socketId);
}
