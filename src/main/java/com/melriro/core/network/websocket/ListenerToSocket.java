package com.melriro.core.network.websocket;

public interface ListenerToSocket {

    abstract public void onMessageReceived(String eventId,String actions);
}
