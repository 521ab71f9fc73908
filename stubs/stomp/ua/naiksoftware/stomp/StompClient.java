/*
 * Stand-in for the STOMP client library's client base class, written for this app: the transport
 * and the heart-beat settings that CustomStompClient, which does the protocol work, overrides.
 */
package ua.naiksoftware.stomp;

import ua.naiksoftware.stomp.provider.ConnectionProvider;

public abstract class StompClient {

    protected StompClient(ConnectionProvider connectionProvider) {
    }

    public abstract StompClient withClientHeartbeat(int milliseconds);

    public abstract StompClient withServerHeartbeat(int milliseconds);
}
