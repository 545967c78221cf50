/*
 * Replacement for the realtime-database service that the chat room's database client
 * (com.firebase:firebase-client-android 2.5.2) talks to, for this project's tests and start.
 * It serves the client's WebSocket protocol on 127.0.0.1: one JSON tree held in memory, listen (q),
 * unlisten (n), put (p, null deletes), merge (m) and stats (s); every listener at, above or below a
 * written path is told the new value. Point the app at it with -Dtesla.chat_url=<url()>.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Serves the chat client's WebSocket protocol from one JSON tree. onMessage rejoins split
 * messages, handle acts on each request by its action, the recursive write changes the tree, and
 * every overlapping listener is sent the new value before the writer gets its ack. Unlike the real
 * service, the tree is held only in memory, so it is gone once the server stops, and no write is
 * checked against security rules.
 */
public class ChatServer extends WebSocketServer {
    /** The client splits longer messages into frames of this size, and reads ours the same way. */
    private static final int FRAME = 16384;

    /** What the server keeps for one connection: its listened paths and a split message in progress. */
    private static class Client {
        final Set<String> paths = new LinkedHashSet<>();
        final StringBuilder buffer = new StringBuilder();
        int framesLeft;
    }

    private final Map<WebSocket, Client> clients = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private JsonElement root;
    private int sessions;

    public ChatServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts a server on the port (0 = a free one) and returns once it accepts connections. */
    public static ChatServer start(int port) throws InterruptedException {
        ChatServer server = new ChatServer(port);
        server.start();
        server.started.await();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    @Override
    public void stop() {
        try {
            super.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The value stored at the path ("" or "/" is the root), or null when there is none. */
    public synchronized JsonElement get(String path) {
        JsonElement node = root;
        for (String key : keys(path)) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        clients.put(conn, new Client());
        // The client waits for this hello; it reconnects to "h", so that echoes the Host header.
        send(conn, obj("t", "c", "d", obj("t", "h", "d", obj("ts", System.currentTimeMillis(),
                "v", "5", "h", handshake.getFieldValue("Host"), "s", "session" + (++sessions)))));
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        clients.remove(conn);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        Client client = clients.get(conn);
        if (client.framesLeft == 0) {
            // A bare number is a frame count ahead of a split message; "0" is a keep-alive.
            if (text.length() <= 6 && text.matches("\\d+")) {
                client.framesLeft = Integer.parseInt(text);
            } else {
                handle(conn, client, text);
            }
            return;
        }
        client.buffer.append(text);
        if (--client.framesLeft == 0) {
            String whole = client.buffer.toString();
            client.buffer.setLength(0);
            handle(conn, client, whole);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
        if (conn == null) started.countDown();
    }

    private void handle(WebSocket conn, Client client, String text) {
        JsonObject msg = new JsonParser().parse(text).getAsJsonObject();
        if (!"d".equals(msg.get("t").getAsString())) return;
        JsonObject request = msg.getAsJsonObject("d");
        JsonObject body = request.getAsJsonObject("b");
        String path = body.has("p") ? normalize(body.get("p").getAsString()) : "";
        switch (request.get("a").getAsString()) {
            case "q":
                client.paths.add(path);
                // Any query parameters in the listen body are ignored, so the whole value at the
                // path is sent, whereas the real service applies a query's ordering and limits.
                send(conn, data(path));
                break;
            case "n":
                client.paths.remove(path);
                break;
            case "p":
                root = write(root, keys(path), 0, body.get("d"));
                notifyListeners(path);
                break;
            case "m":
                for (Map.Entry<String, JsonElement> child : body.getAsJsonObject("d").entrySet()) {
                    String childPath = normalize(path + "/" + child.getKey());
                    root = write(root, keys(childPath), 0, child.getValue());
                }
                notifyListeners(path);
                break;
            default: // "s" (stats) and anything else only need the ack
                break;
        }
        // Every request, an auth request included, is acked with status "ok". The real service can
        // instead answer with an error such as "permission_denied", which never happens here.
        send(conn, obj("t", "d", "d", obj("r", request.get("r"), "b", obj("s", "ok", "d", new JsonObject()))));
    }

    /** Tells every listener at, above or below the written path; the writer's ack comes after. */
    private void notifyListeners(String written) {
        for (Map.Entry<WebSocket, Client> entry : clients.entrySet()) {
            for (String listened : entry.getValue().paths) {
                if (isAtOrUnder(written, listened)) {
                    send(entry.getKey(), data(written));
                } else if (isAtOrUnder(listened, written)) {
                    send(entry.getKey(), data(listened));
                }
            }
        }
    }

    private JsonObject data(String path) {
        return obj("t", "d", "d", obj("a", "d", "b", obj("p", path, "d", get(path))));
    }

    /** Puts the value at keys[i..] below node (null, JSON null or {} deletes); returns the new node. */
    private static JsonElement write(JsonElement node, String[] keys, int i, JsonElement value) {
        if (i == keys.length) {
            boolean empty = value == null || value.isJsonNull()
                    || value.isJsonObject() && value.getAsJsonObject().size() == 0;
            return empty ? null : value;
        }
        JsonObject object = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        JsonElement child = write(object.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            object.remove(keys[i]);
        } else {
            object.add(keys[i], child);
        }
        return object.size() == 0 ? null : object;
    }

    private static boolean isAtOrUnder(String path, String parent) {
        return parent.isEmpty() || path.equals(parent) || path.startsWith(parent + "/");
    }

    private static String normalize(String path) {
        return String.join("/", keys(path));
    }

    private static String[] keys(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value == null ? JsonNull.INSTANCE
                    : value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : new JsonPrimitive(value.toString()));
        }
        return object;
    }

    /** Sends one message, split into a frame count and chunks when it is longer than a frame. */
    private static void send(WebSocket conn, JsonObject message) {
        if (!conn.isOpen()) return;
        String text = message.toString();
        if (text.length() > FRAME) {
            conn.send(String.valueOf((text.length() + FRAME - 1) / FRAME));
            for (int start = 0; start < text.length(); start += FRAME) {
                conn.send(text.substring(start, Math.min(text.length(), start + FRAME)));
            }
        } else {
            conn.send(text);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ChatServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Chat server at " + server.url());
    }
}
