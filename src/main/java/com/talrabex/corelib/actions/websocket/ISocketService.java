/*
 * Contract for starting a socket connection, registering a socket-id listener and reading the
 * socket id.
 */
package com.talrabex.corelib.actions.websocket;

public interface ISocketService {
    void startSocketService(String baseUrl, ListenerToSocket listener);
    void setListenerToGetMobileId(ListenerToGetMobileIdFromServer listenerToGetMobileId);
    String getSocketId();
}
