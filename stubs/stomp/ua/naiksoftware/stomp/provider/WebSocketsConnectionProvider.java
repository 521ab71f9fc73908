/*
 * Stand-in for the STOMP client library's Java-WebSocket transport: the socket is a
 * Java-WebSocket client.
 */
package ua.naiksoftware.stomp.provider;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketsConnectionProvider extends AbstractConnectionProvider {

    private final String uri;
    private final Map<String, String> connectHttpHeaders;
    private WebSocketClient webSocketClient;

    public WebSocketsConnectionProvider(String uri, Map<String, String> connectHttpHeaders) {
        this.uri = uri;
        this.connectHttpHeaders = connectHttpHeaders != null ? connectHttpHeaders : new HashMap<>();
    }

    @Override
    protected void createWebSocketConnection() {
        // This stub makes a new client on every call, unlike the library, which throws
        // IllegalStateException when a WebSocket client already exists.
        webSocketClient = new WebSocketClient(URI.create(uri), connectHttpHeaders) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                emitOpened();
            }

            @Override
            public void onMessage(String message) {
                emitMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                emitClosed();
            }

            @Override
            public void onError(Exception ex) {
                emitError(ex);
            }
        };
        webSocketClient.connect();
    }

    @Override
    protected void rawSend(String stompMessage) {
        webSocketClient.send(stompMessage);
    }

    @Override
    protected void rawDisconnect() {
        if (webSocketClient != null) {
            webSocketClient.close();
        }
    }
}
