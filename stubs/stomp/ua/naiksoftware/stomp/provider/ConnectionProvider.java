/*
 * Stand-in for the STOMP client library's transport interface: one WebSocket that carries STOMP
 * frames as text.
 */
package ua.naiksoftware.stomp.provider;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import ua.naiksoftware.stomp.dto.LifecycleEvent;

public interface ConnectionProvider {

    /**
     * Subscribing opens the socket; each text frame received is one item.
     */
    Flowable<String> messages();

    Completable send(String stompMessage);

    Flowable<LifecycleEvent> lifecycle();

    Completable disconnect();
}
