/*
 * Stand-in for the STOMP client library: the part that both transports share. An open socket is
 * OPENED; each text frame goes to messages(); a socket that was open and closes, from either side,
 * is CLOSED; a transport failure (refused, broken) is ERROR and an error on messages().
 */
package ua.naiksoftware.stomp.provider;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

import ua.naiksoftware.stomp.dto.LifecycleEvent;

abstract class AbstractConnectionProvider implements ConnectionProvider {

    private final PublishSubject<LifecycleEvent> lifecycleStream = PublishSubject.create();
    private PublishSubject<String> messagesStream = PublishSubject.create();
    private volatile boolean open;

    protected abstract void createWebSocketConnection();

    protected abstract void rawSend(String stompMessage);

    protected abstract void rawDisconnect();

    @Override
    public synchronized Flowable<String> messages() {
        if (messagesStream.hasThrowable() || messagesStream.hasComplete()) {
            messagesStream = PublishSubject.create();
        }
        return messagesStream.toFlowable(BackpressureStrategy.BUFFER)
                .doOnSubscribe(subscription -> createWebSocketConnection());
    }

    @Override
    public Completable send(String stompMessage) {
        return Completable.fromAction(() -> {
            if (!open) {
                throw new IllegalStateException("Not connected");
            }
            rawSend(stompMessage);
        });
    }

    @Override
    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycleStream.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Completable disconnect() {
        return Completable.fromAction(this::rawDisconnect);
    }

    protected void emitOpened() {
        open = true;
        lifecycleStream.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
    }

    protected void emitMessage(String stompMessage) {
        messagesStream.onNext(stompMessage);
    }

    protected void emitClosed() {
        if (open) {
            open = false;
            lifecycleStream.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
        }
    }

    protected void emitError(Throwable error) {
        open = false;
        lifecycleStream.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR));
        messagesStream.onError(error);
    }
}
