package com.melriro.core.network.websocket;

public interface ListenerToGetMobileIdFromServer {
    void onSocketId(String socketId);
}
