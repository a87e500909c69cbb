package com.melriro.core.network.websocket;

public interface ISocketListener {
    public ISocketService startSocketService();
}
