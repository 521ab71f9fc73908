/*
 * Stand-in for the STOMP client library's entry class (ua.naiksoftware.stomp), written for this
 * app: only the transport choice that CustomStomp uses.
 */
package ua.naiksoftware.stomp;

public class Stomp {

    /**
     * OKHTTP runs the WebSocket on OkHttp, JWS on Java-WebSocket.
     */
    public enum ConnectionProvider {
        OKHTTP, JWS
    }
}
