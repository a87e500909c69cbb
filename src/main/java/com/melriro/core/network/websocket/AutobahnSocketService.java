/*
 * Connects a pub/sub WebSocket session built from an HTTP base URL and relays three server topics
 * to caller listeners. startSocketService stores its arguments and connects. Only after the
 * session opens does it subscribe to onOpenMobileSocket, onRestart and onNextActions, and each
 * handler passes the topic id plus one string to ListenerToSocket. The socket id from
 * onOpenMobileSocket also goes to the mobile-id listener, but only if that listener was set
 * through setListenerToGetMobileId before the event arrives. A close with code 3 runs the
 * connect-and-subscribe sequence again.
 */
package com.melriro.core.network.websocket;

import com.talrabex.corelib.actions.websocket.ISocketService;
import com.talrabex.corelib.actions.websocket.ListenerToGetMobileIdFromServer;
import com.talrabex.corelib.actions.websocket.ListenerToSocket;
import android.util.Log;

import de.tavendo.autobahn.Autobahn;
import de.tavendo.autobahn.AutobahnConnection;

import java.util.LinkedHashMap;

public class AutobahnSocketService implements ISocketService {

    private static final String TAG = "AutobahnSocketService";

    private final AutobahnConnection mConnection = new AutobahnConnection();
    private ListenerToSocket listenerToSocket;
    private ListenerToGetMobileIdFromServer listenerToGetMobileId;
    private String baseUrl;

    @Override
    public void startSocketService(String baseUrl, final ListenerToSocket listenerToSocket) {

        this.baseUrl = baseUrl;
        this.listenerToSocket = listenerToSocket;

        final String url = (baseUrl.startsWith("https://") ? "wss://" : "ws://") + getSocketUrl(baseUrl) + "/wss2/" + "NNN";

        mConnection.connect(url, new de.tavendo.autobahn.Autobahn.SessionHandler() {
            @Override
            public void onOpen() {
                // Subscribing inside onOpen means every new session gets all three topics,
                // including one opened by the code-3 reconnect.
                mConnection.subscribe("onOpenMobileSocket", SocketEvent.class, new de.tavendo.autobahn.Autobahn.EventHandler() {
                    @Override
                    public void onEvent(String eventId, Object event) {
                        // The cast assumes the message field was decoded from a JSON object into a
                        // LinkedHashMap; any other payload shape throws ClassCastException here.
                        @SuppressWarnings("unchecked")
                        LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) ((SocketEvent) event).message;

                        // listenerToSocket here is the final method parameter, which shadows the
                        // field, so the check and the call use the listener passed to this
                        // startSocketService call.
                        if (listenerToSocket != null) {
                            String socketId = (String) map.get("socketId");
                            listenerToSocket.onMessageReceived(eventId, socketId);
                            if (listenerToGetMobileId != null) {
                                listenerToGetMobileId.onSocketId(socketId);
                            }
                        }
                    }
                });

                mConnection.subscribe("onRestart", SocketEvent.class, new de.tavendo.autobahn.Autobahn.EventHandler() {
                    @Override
                    public void onEvent(String eventId, Object event) {
                        @SuppressWarnings("unchecked")
                        LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) ((SocketEvent) event).message;
                        listenerToSocket.onMessageReceived(eventId, "");
                    }
                });

                mConnection.subscribe("onNextActions", SocketEvent.class, new de.tavendo.autobahn.Autobahn.EventHandler() {
                    @Override
                    public void onEvent(String eventId, Object event) {
                        @SuppressWarnings("unchecked")
                        LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) ((SocketEvent) event).message;

                        if (listenerToSocket != null) {
                            String actions = (String) map.get("actions");
                            Log.i("Socket", actions);
                            listenerToSocket.onMessageReceived(eventId, actions);
                        }
                    }
                });
            }

            @Override
            public void onClose(int code, String reason) {
                Log.i("Socket", "REASON " + reason + " code:" + code);
                // Reconnect on close code 3
                if (code == 3) {
                    // Passes the original call's shadowing parameters, so the same URL and
                    // listener are reused, the fields are set again, and a fresh onOpen subscribes
                    // all three topics. Other close codes cause no reconnect here.
                    startSocketService(baseUrl, listenerToSocket);
                }

            }
        });

    }

    @Override
    public void setListenerToGetMobileId(ListenerToGetMobileIdFromServer listerToGetMobileId) {
        this.listenerToGetMobileId = listerToGetMobileId;
    }


    public String getSocketUrl(String baseUrl) {
        return baseUrl.replaceFirst("^(http://|http://|https://)", "").replace("/", "");
    }

    /**
     * Event payload received from the socket.
     */
    private static class SocketEvent {

        public Object message;

    }

    @Override
    public String getSocketId() {
        return null;
    }
}
