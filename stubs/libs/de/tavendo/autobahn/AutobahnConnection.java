// Stand-in for Autobahn Android's AutobahnConnection (not served by any registry): a WAMP v1 client (welcome, subscribe, event) over OkHttp's WebSocket.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The session opens when the server's WELCOME [0, ...] arrives; subscribe sends SUBSCRIBE
 * [5, topic]; each EVENT [8, topic, event] is read into the subscribed class (Jackson) and handed
 * to its handler. Callbacks run on the main thread.
 */
public class AutobahnConnection implements Autobahn {
    private static final int MSG_WELCOME = 0;
    private static final int MSG_SUBSCRIBE = 5;
    private static final int MSG_EVENT = 8;

    private final ObjectMapper mapper = new ObjectMapper();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    private volatile WebSocket webSocket;

    @Override
    public void connect(String wsUri, SessionHandler sessionHandler) {
        subscriptions.clear();
        Request request = new Request.Builder().url(wsUri).header("Sec-WebSocket-Protocol", "wamp").build();
        // The WebSocket here is OkHttp's, from a new OkHttpClient on each connect, while the real
        // AutobahnConnection extends Autobahn's own WebSocketConnection.
        webSocket = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            private volatile boolean open;

            @Override
            public void onMessage(WebSocket ws, String text) {
                try {
                    ArrayNode message = (ArrayNode) mapper.readTree(text);
                    int type = message.get(0).getIntValue();
                    if (type == MSG_WELCOME) {
                        open = true;
                        main.post(sessionHandler::onOpen);
                    } else if (type == MSG_EVENT) {
                        String topic = message.get(1).getTextValue();
                        Subscription s = subscriptions.get(topic);
                        if (s != null) {
                            Object event = mapper.treeToValue(message.get(2), s.eventType);
                            main.post(() -> s.handler.onEvent(topic, event));
                        }
                    }
                } catch (Exception e) {
                    ws.close(1002, "WAMP protocol error");
                    main.post(() -> sessionHandler.onClose(CLOSE_PROTOCOL_ERROR, e.toString()));
                }
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                main.post(() -> sessionHandler.onClose(CLOSE_NORMAL, reason));
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                int code = open ? CLOSE_CONNECTION_LOST : CLOSE_CANNOT_CONNECT;
                main.post(() -> sessionHandler.onClose(code, String.valueOf(t.getMessage())));
            }
        });
    }

    @Override
    public void subscribe(String topicUri, Class<?> eventType, EventHandler eventHandler) {
        subscriptions.put(topicUri, new Subscription(eventType, eventHandler));
        ArrayNode message = mapper.createArrayNode();
        message.add(MSG_SUBSCRIBE);
        message.add(topicUri);
        webSocket.send(message.toString());
    }

    private static final class Subscription {
        final Class<?> eventType;
        final EventHandler handler;

        Subscription(Class<?> eventType, EventHandler handler) {
            this.eventType = eventType;
            this.handler = handler;
        }
    }
}
