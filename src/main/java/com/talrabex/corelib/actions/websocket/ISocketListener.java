/*
 * Declares a way to start a socket service and get it back.
 */
package com.talrabex.corelib.actions.websocket;

public interface ISocketListener {
    public ISocketService startSocketService();
}
