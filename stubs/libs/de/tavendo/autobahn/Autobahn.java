// Stand-in for Autobahn Android's Autobahn (not served by any registry): a WAMP v1 session's callbacks.
package de.tavendo.autobahn;

public interface Autobahn {
    /** Close codes given to SessionHandler.onClose. */
    int CLOSE_NORMAL = 1;
    int CLOSE_CANNOT_CONNECT = 2;
    int CLOSE_CONNECTION_LOST = 3;
    int CLOSE_PROTOCOL_ERROR = 4;

    void connect(String wsUri, SessionHandler sessionHandler);

    void subscribe(String topicUri, Class<?> eventType, EventHandler eventHandler);

    interface SessionHandler {
        void onOpen();

        void onClose(int code, String reason);
    }

    interface EventHandler {
        void onEvent(String topicUri, Object event);
    }
}
