/*
 * Stand-in for the STOMP-over-WebSocket server behind loginEndpoint. It answers CONNECT with
 * CONNECTED and its heart-beat header, and sends beats as agreed; it keeps each SUBSCRIBE by
 * destination and prints every frame it receives with its headers. Each line on its standard input
 * is a command "<topic> <payload>": the payload goes to the subscribers of /user/qrCode/<topic>
 * (listen, deviceinfo or disconnect), once one has subscribed.
 */
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

public class StompServer extends WebSocketServer {

    public static final int HEART_BEAT = 10000;

    /**
     * Destination to the subscribed sockets and their subscription ids.
     */
    private final Map<String, Map<WebSocket, String>> subscriptions = new ConcurrentHashMap<>();
    private final ScheduledExecutorService beats = Executors.newSingleThreadScheduledExecutor();
    /**
     * Every frame received, heart-beats aside, oldest first.
     */
    public final List<StompMessage> received = new CopyOnWriteArrayList<>();

    public StompServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
        System.out.println("[stomp] listening on " + getAddress());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("[stomp] socket opened from " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        StompMessage frame = StompMessage.from(text);
        if (StompMessage.HEARTBEAT.equals(frame.getStompCommand())) {
            return;
        }
        received.add(frame);
        System.out.println("[stomp] " + frame.getStompCommand());
        for (StompHeader header : frame.getStompHeaders()) {
            System.out.println("[stomp]   " + header.getKey() + ": " + header.getValue());
        }
        if (frame.getPayload() != null && !frame.getPayload().isEmpty()) {
            System.out.println("[stomp]   body: " + frame.getPayload());
        }
        switch (frame.getStompCommand()) {
            case "CONNECT":
            case "STOMP":
                connected(conn, frame.findHeader("heart-beat"));
                break;
            case "SUBSCRIBE":
                subscriptions.computeIfAbsent(frame.findHeader("destination"), d -> new ConcurrentHashMap<>())
                        .put(conn, frame.findHeader("id"));
                break;
            case "UNSUBSCRIBE":
                subscriptions.values().forEach(subscribers -> subscribers.remove(conn, frame.findHeader("id")));
                break;
            case "DISCONNECT":
                conn.close();
                break;
            default:
                break;
        }
    }

    /**
     * The server beats at the larger of its own interval and the one the client wants, or never
     * when the client wants none.
     */
    private void connected(WebSocket conn, String clientHeartBeat) {
        conn.send(new StompMessage("CONNECTED", Arrays.asList(new StompHeader("version", "1.2"),
                new StompHeader("heart-beat", HEART_BEAT + "," + HEART_BEAT)), null).compile(false));
        int clientWants = clientHeartBeat == null ? 0 : Integer.parseInt(clientHeartBeat.split(",")[1].trim());
        if (clientWants > 0) {
            long interval = Math.max(HEART_BEAT, clientWants);
            beats.scheduleAtFixedRate(() -> {
                if (conn.isOpen()) {
                    conn.send("\n");
                }
            }, interval, interval, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subscriptions.values().forEach(subscribers -> subscribers.remove(conn));
        System.out.println("[stomp] socket closed (" + code + ")");
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[stomp] error: " + ex);
    }

    /**
     * Sends the payload of a command line to the subscribers of its topic, waiting for one first.
     */
    public void command(String line) throws InterruptedException {
        String[] parts = line.trim().split(" ", 2);
        if (parts[0].isEmpty()) {
            return;
        }
        String destination = "/user/qrCode/" + parts[0];
        Map<WebSocket, String> subscribers = subscriptions.computeIfAbsent(destination, d -> new ConcurrentHashMap<>());
        while (subscribers.isEmpty()) {
            Thread.sleep(100);
        }
        for (Map.Entry<WebSocket, String> subscriber : subscribers.entrySet()) {
            List<StompHeader> headers = new ArrayList<>();
            headers.add(new StompHeader("destination", destination));
            headers.add(new StompHeader("subscription", subscriber.getValue()));
            headers.add(new StompHeader("message-id", UUID.randomUUID().toString()));
            subscriber.getKey().send(new StompMessage("MESSAGE", headers, parts.length > 1 ? parts[1] : "").compile(false));
        }
        System.out.println("[stomp] sent to " + destination);
    }

    public void shutdown() throws InterruptedException {
        beats.shutdownNow();
        stop(1000);
    }

    public static void main(String[] args) throws Exception {
        StompServer server = new StompServer(URI.create(Settings.load().getProperty("loginEndpoint")).getPort());
        server.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null) {
            server.command(line);
        }
    }
}
