/*
 * Plays the server side of a WAMP v1 websocket session on a loopback socket in a background thread
 * and drives AutobahnSocketService against it. The peer thread appends what it reads to the shared
 * list seen, in a fixed order: the first upgrade request line, the three subscribe frames, then
 * the second connection's request line. The test waits for those five entries before asserting, so
 * the order of steps in the peer thread fixes the indices checked. Events the peer pushes arrive
 * at the two listeners passed to the service, which record them in plain lists.
 */
package com.melriro.core.network.websocket;

import static org.junit.Assert.assertEquals;

import com.melriro.testing.TestHost;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The websocket next-actions channel. The server's side of the WAMP v1 session is played on a
 * plain socket here: it welcomes the SDK, takes its three subscriptions, sends the socket id and
 * the next actions, then the connection drops, and the SDK connects again.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketChannelTest {

    /**
     * Port 0 lets the system pick a free port, with a backlog of 5, bound to loopback only;
     * because it is opened in a field initializer, the constructor must declare IOException.
     */
    private final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    /**
     * Written by the peer thread and polled by the test thread inside waitFor, hence the
     * synchronized wrapper.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    public SocketChannelTest() throws IOException {
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    @Test
    public void eventsReachTheListenerAndALostConnectionIsOpenedAgain() throws Exception {
        String actions = "[{\"type\":\"ChangeFlowAction\",\"id\":\"a1\",\"flow\":\"flow-b\"}]";
        Thread peer = new Thread(() -> {
            try (Socket first = server.accept()) {
                seen.add(handshake(first));
                // The WAMP v1 welcome (type 0) with a session id is sent before anything is read,
                // so the client's subscribe frames are read after it.
                send(first, "[0,\"session-1\",1,\"stand-in\"]");
                // Exactly three subscribe frames are read; if fewer arrive, read blocks this
                // thread until the socket closes.
                for (int i = 0; i < 3; i++) seen.add(read(first));
                // Type 8 is a WAMP v1 event; this socket id must reach both the event listener and
                // the mobile-id listener.
                send(first, "[8,\"onOpenMobileSocket\",{\"message\":{\"socketId\":\"s-1\"}}]");
                // The actions array travels as a JSON string inside the message, so it is quoted
                // here, while the listener is expected to receive it unquoted.
                send(first, "[8,\"onNextActions\",{\"message\":{\"actions\":" + quote(actions) + "}}]");
                // Keeps the connection open long enough for the client to take both events before
                // try-with-resources closes the socket, which is the drop the client must react to
                // by connecting again.
                Thread.sleep(300);
            } catch (Exception e) {
                seen.add("peer failed: " + e);
            }
            // The reconnect is shown only by a second upgrade request arriving; nothing is sent
            // after that handshake.
            try (Socket second = server.accept()) {
                seen.add("again " + handshake(second));
            } catch (Exception e) {
                seen.add("peer failed: " + e);
            }
        });
        peer.start();

        List<String> received = new ArrayList<>();
        List<String> mobileIds = new ArrayList<>();
        AutobahnSocketService socket = new AutobahnSocketService();
        socket.setListenerToGetMobileId(mobileIds::add);
        socket.startSocketService("http://127.0.0.1:" + server.getLocalPort() + "/", (eventId, value) -> received.add(eventId + " " + value));

        // Five entries means one handshake, three subscribes and the second handshake.
        TestHost.waitFor(() -> seen.size() == 5);
        assertEquals("GET /wss2/NNN", seen.get(0));
        assertEquals("[5,\"onOpenMobileSocket\"]", seen.get(1));
        assertEquals("[5,\"onRestart\"]", seen.get(2));
        assertEquals("[5,\"onNextActions\"]", seen.get(3));
        assertEquals(List.of("onOpenMobileSocket s-1", "onNextActions " + actions), received);
        assertEquals(List.of("s-1"), mobileIds);
        assertEquals("again GET /wss2/NNN", seen.get(4));
    }

    /**
     * Escapes only double quotes, which is all the actions string here contains; for example
     * {"id":"a1"} becomes "{\"id\":\"a1\"}".
     */
    private static String quote(String text) {
        return "\"" + text.replace("\"", "\\\"") + "\"";
    }

    /** Reads the upgrade request and accepts it (RFC 6455); returns its request line's method and path. */
    private static String handshake(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) head.write(in.read());
        // The head is split only once its blank line has been read; the first line is the request
        // line, such as GET /wss2/NNN HTTP/1.1.
        String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
        String key = null;
        for (String line : lines) {
            // 18 is the length of "sec-websocket-key:" including the colon; the match uses a
            // lower-cased copy, but the key is cut from the original line.
            if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
        }
        // Per RFC 6455 the accept value is the Base64 of the SHA-1 of the client key joined with
        // the protocol's fixed GUID; the client rejects the upgrade if it does not match.
        byte[] sha1 = MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
        String answer = "HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Protocol: wamp\r\nSec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(sha1) + "\r\n\r\n";
        socket.getOutputStream().write(answer.getBytes(StandardCharsets.ISO_8859_1));
        String requestLine = lines[0];
        // Drops the HTTP version, so GET /wss2/NNN HTTP/1.1 becomes GET /wss2/NNN.
        return requestLine.substring(0, requestLine.lastIndexOf(' '));
    }

    /** Sends one unmasked text frame. */
    private static void send(Socket socket, String text) throws IOException {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        // 0x81 sets FIN with opcode 1 (text); frames from the server carry no mask.
        out.write(0x81);
        // Lengths up to 125 fit the 7-bit field; longer ones use the marker 126 and a two-byte
        // big-endian length, for example 300 is written as 126, 1, 44.
        if (payload.length < 126) {
            out.write(payload.length);
        } else {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        }
        out.write(payload);
        out.flush();
    }

    /** Reads one masked text frame from the client. */
    private static String read(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // Skips the FIN and opcode byte.
        in.readUnsignedByte();
        // The low seven bits hold the length; the top bit is the mask flag, which a client sets on
        // its frames.
        int length = in.readUnsignedByte() & 0x7f;
        if (length == 126) length = in.readUnsignedShort();
        byte[] mask = new byte[4];
        in.readFully(mask);
        byte[] payload = new byte[length];
        in.readFully(payload);
        // Client payloads are XORed with the four-byte mask, cycled by index, so byte 5 uses
        // mask[1].
        for (int i = 0; i < length; i++) payload[i] ^= mask[i % 4];
        return new String(payload, StandardCharsets.UTF_8);
    }
}
