/*
 * Stand-in for the STOMP client library's OkHttp transport: the socket is OkHttp's WebSocket.
 */
package ua.naiksoftware.stomp.provider;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class OkHttpConnectionProvider extends AbstractConnectionProvider {

    private final String uri;
    private final Map<String, String> connectHttpHeaders;
    private final OkHttpClient okHttpClient;
    private WebSocket webSocket;

    public OkHttpConnectionProvider(String uri, Map<String, String> connectHttpHeaders, OkHttpClient okHttpClient) {
        this.uri = uri;
        this.connectHttpHeaders = connectHttpHeaders;
        this.okHttpClient = okHttpClient;
    }

    @Override
    protected void createWebSocketConnection() {
        Request.Builder requestBuilder = new Request.Builder().url(uri);
        if (connectHttpHeaders != null) {
            for (Map.Entry<String, String> header : connectHttpHeaders.entrySet()) {
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
        }
        webSocket = okHttpClient.newWebSocket(requestBuilder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                // OPENED carries no handshake response headers in this stub, unlike the library,
                // whose OkHttp transport attaches the response's headers to the OPENED event.
                emitOpened();
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                emitMessage(text);
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                emitMessage(bytes.utf8());
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                emitClosed();
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                emitError(t);
            }
        });
    }

    @Override
    protected void rawSend(String stompMessage) {
        webSocket.send(stompMessage);
    }

    @Override
    protected void rawDisconnect() {
        if (webSocket != null) {
            webSocket.close(1000, "");
        }
    }
}
