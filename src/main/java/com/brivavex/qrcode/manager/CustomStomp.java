/*
 * Factory that builds CustomStompClient instances over either the Java WebSocket transport or the
 * OkHttp transport. Every OkHttp-based client shares the one static OkHttpClient, which has a
 * 30-second connect timeout and sends WebSocket pings every 30 seconds, so clients passed in by
 * callers are never used for that transport. The factory only wraps the transport; connecting is
 * left to the returned client.
 */
package com.brivavex.qrcode.manager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.provider.OkHttpConnectionProvider;
import ua.naiksoftware.stomp.provider.WebSocketsConnectionProvider;

public class CustomStomp extends Stomp {
    public static final int PING_TIMEOUT = 30;
    public static final int OKHTTP_TIMEOUT = 30;

    /**
     * Shared by every OKHTTP client created here, so changing these settings affects all of them
     * at once.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(OKHTTP_TIMEOUT, TimeUnit.SECONDS)
            .pingInterval(PING_TIMEOUT, TimeUnit.SECONDS)
            .build();

    /**
     * Create stomp client over custom connection provider
     * Possible connection providers is {@link ConnectionProvider}
     *
     * @param provider type provider of connection into web socket
     * @param uri      server adress
     * @return client with connection
     */
    public static CustomStompClient over(ConnectionProvider provider, String uri) {
        // Passes no handshake headers and no OkHttp client, which keeps the JWS check from
        // throwing.
        return over(provider, uri, null, null);
    }

    /**
     * Create stomp client over custom connection provider
     * Possible connection providers is {@link ConnectionProvider}
     *
     * @param provider type provider of connection into web socket
     * @param uri      server adress
     * @param connectHttpHeaders  over web socket handshake. Maybe necessary for secured sockets.
     * @param okHttpClient must be <code>null</code> for {@link ConnectionProvider#JWS};
     *                     {@link ConnectionProvider#OKHTTP} always uses this class's own client.
     * @return client with connection
     */
    public static CustomStompClient over(ConnectionProvider provider, String uri,
                                         Map<String, String> connectHttpHeaders, OkHttpClient okHttpClient) {
        switch (provider) {
            case JWS:
                if (okHttpClient != null) {
                    throw new IllegalArgumentException("You cannot pass an OkHttpClient when using JWS. Use null instead.");
                }
                return createStompClient(new WebSocketsConnectionProvider(uri, connectHttpHeaders));
            case OKHTTP:
                // The okHttpClient argument is ignored here in favour of the shared static client.
                return createStompClient(new OkHttpConnectionProvider(uri, connectHttpHeaders, client));
            default:
                // Any provider value other than JWS or OKHTTP is rejected here.
                throw new IllegalArgumentException("ConnectionProvider type not supported: " + provider.toString());
        }
    }

    private static CustomStompClient createStompClient(ua.naiksoftware.stomp.provider.ConnectionProvider transport) {
        return new CustomStompClient(transport);
    }
}
