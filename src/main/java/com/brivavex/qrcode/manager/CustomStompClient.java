/*
 * Runs the STOMP protocol over a WebSocket transport. connect waits for the socket to open, sends
 * a CONNECT frame, and treats the server's CONNECTED frame as the point where the connection and
 * authentication streams turn true. Incoming frames are parsed, stripped of heartbeats and pushed
 * into one shared message stream, and topic streams filter that stream by destination. Outgoing
 * sends wait on the connection stream, so anything issued before CONNECTED is held back until
 * then.
 */
package com.brivavex.qrcode.manager;

import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ua.naiksoftware.stomp.HeartBeatTask;
import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;
import ua.naiksoftware.stomp.pathmatcher.PathMatcher;
import ua.naiksoftware.stomp.pathmatcher.SimplePathMatcher;
import ua.naiksoftware.stomp.provider.ConnectionProvider;

public class CustomStompClient extends StompClient {

    private static final String TAG = StompClient.class.getSimpleName();

    public static final String DEFAULT_ACK = "auto";
    public static final String SUPPORTED_VERSIONS = "1.1,1.2";

    /**
     * The transport that every frame is sent through; the parent class receives the same object.
     */
    private final ConnectionProvider connectionProvider;

    private boolean legacyWhitespace;

    private Disposable lifecycleDisposable;
    private Disposable messagesDisposable;

    private PublishSubject<LifecycleEvent> lifecyclePublishSubject;
    /**
     * Holds one cached Flowable per destination path, so repeated topic calls return the same
     * stream.
     */
    private ConcurrentHashMap<String, Flowable<StompMessage>> streamMap;
    private PublishSubject<StompMessage> messageStream;
    private BehaviorSubject<Boolean> connectionStream;
    /**
     * Turns true and completes once CONNECTED arrives; after completion, the getter replaces it
     * with a fresh subject that starts at false. An error stays until the next connect.
     */
    private BehaviorSubject<Boolean> authenticationResultStream;

    /**
     * Maps each subscribed destination to the random subscription id sent in its SUBSCRIBE frame,
     * which UNSUBSCRIBE needs later.
     */
    private ConcurrentHashMap<String, String> topics;
    private HeartBeatTask heartBeatTask;
    private PathMatcher pathMatcher;
    private List<StompHeader> headers;

    public CustomStompClient(ConnectionProvider connectionProvider) {
        super(connectionProvider);
        this.connectionProvider = connectionProvider;
        streamMap = new ConcurrentHashMap<>();
        lifecyclePublishSubject = PublishSubject.create();
        pathMatcher = new SimplePathMatcher();
        // Pings go out through sendHeartBeat. A missed server heartbeat is published straight to
        // lifecycle listeners as FAILED_SERVER_HEARTBEAT, not through the transport-event handler
        // in connect.
        heartBeatTask = new HeartBeatTask(
                (pingMessage) -> CustomStompClient.this.sendHeartBeat(pingMessage),
                () -> lifecyclePublishSubject.onNext(new LifecycleEvent(LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT))
        );
    }

    /**
     * Returns this, typed as StompClient, so calls can be chained. The value is read when the
     * CONNECT frame is built, so set it before connecting.
     */
    public StompClient withServerHeartbeat(int milliseconds) {
        heartBeatTask.setServerHeartbeat(milliseconds);
        return this;
    }

    public StompClient withClientHeartbeat(int milliseconds) {
        heartBeatTask.setClientHeartbeat(milliseconds);
        return this;
    }

    /**
     * Connect to server
     */
    public void connect() {
        connect(null);
    }
    /**
     * Connect to server
     *
     * @param headers external native headers
     */
    public void connect(List<StompHeader> headers) {
        Log.d(TAG, "Connect");
        // Stored before the connected check, so reconnect reuses the latest headers even when this
        // call returns early.
        this.headers = headers;

        if(isConnected()) {
            Log.d(TAG, "Already connected, ignore");
            return;
        }

        // Subscriptions of an earlier connect that is still waiting for CONNECTED end here, and a
        // failed attempt's authentication error gives way to a fresh subject.
        if (authenticationResultStream != null && authenticationResultStream.hasThrowable()) authenticationResultStream = null;
        if (lifecycleDisposable != null) lifecycleDisposable.dispose();
        if (messagesDisposable != null) messagesDisposable.dispose();

        // Subscribe lifecycle
        lifecycleDisposable = connectionProvider.lifecycle().subscribe(lifecycleEvent -> {
            switch (lifecycleEvent.getType()) {

                case OPENED:
                    List<StompHeader> connectHeaders = new ArrayList<>();
                    connectHeaders.add(new StompHeader("accept-version", SUPPORTED_VERSIONS));
                    // With a client heartbeat of 10000 and a server heartbeat of 0, this header
                    // reads "10000,0".
                    connectHeaders.add(new StompHeader("heart-beat", heartBeatTask.getClientHeartbeat() + "," + heartBeatTask.getServerHeartbeat()));
                    if (headers != null) {
                        connectHeaders.addAll(headers);
                    }
                    // OPENED reaches listeners only after the CONNECT frame has been written, so
                    // they never see it before the handshake is sent.
                    connectionProvider.send(new StompMessage("CONNECT", connectHeaders, null).compile(legacyWhitespace)).subscribe(() -> {
                        Log.d(TAG, "Publish open");
                        lifecyclePublishSubject.onNext(lifecycleEvent);
                    });
                    break;

                case ERROR:
                    Log.d(TAG, "Socket closed with error");
                    lifecyclePublishSubject.onNext(lifecycleEvent);
                    break;

                case CLOSED:
                case FAILED_SERVER_HEARTBEAT:
                    Log.d(TAG, "Socket closed");
                    // Disconnecting disposes these subscriptions and emits its own CLOSED event,
                    // in addition to the event forwarded below.
                    if (isConnected()) {
                        disconnect();
                    }

                    lifecyclePublishSubject.onNext(lifecycleEvent);
                    break;
            }
        },  e -> {
                    Log.e(TAG, "-------CustomStompClient: connect STOMP ERROR: "+ e.getMessage(), e);
                }
        );

        // Subscribe messages
        messagesDisposable = connectionProvider.messages()
                .map(StompMessage::from)
                .filter(heartBeatTask::consumeHeartBeat)
                .doOnNext(getMessageStream()::onNext)
                .filter(message -> message.getStompCommand().equals("CONNECTED"))
                .subscribe(message -> {
                    // The true value releases any pending sends. Authentication emits true and
                    // then completes, so its subscribers finish after a single handshake.
                    getConnectionStream().onNext(true);
                    getAuthentication().onNext(true);
                    getAuthentication().onComplete();
                }, e -> {
                    String msg = e != null ? e.getMessage() : "";
                    Log.e(TAG, "------- CustomStompClient : messagesDisposable error: " + msg, e);
                    getAuthentication().onError(e);
                });
    }

    private boolean consumeErrorMessage(StompMessage stompMessage) {
        if (stompMessage == null) {
            return true;
        }
        if (stompMessage.getStompCommand() == null || !stompMessage.getStompCommand().equals("ERROR")) {
            return true;
        }
        return false;
    }

    private synchronized BehaviorSubject<Boolean> getConnectionStream() {
        // Recreated lazily when missing or completed, starting at false so that sends wait until
        // CONNECTED.
        if (connectionStream == null || connectionStream.hasComplete()) {
            connectionStream = BehaviorSubject.createDefault(false);
        }
        return connectionStream;
    }

    public synchronized BehaviorSubject<Boolean> getAuthentication(){
        if (authenticationResultStream == null || authenticationResultStream.hasComplete()){
            authenticationResultStream = BehaviorSubject.createDefault(false);
        }
        return authenticationResultStream;
    }

    private synchronized PublishSubject<StompMessage> getMessageStream() {
        if (messageStream == null || messageStream.hasComplete()) {
            messageStream = PublishSubject.create();
        }
        return messageStream;
    }

    /**
     * Send message to application endpoint
     *
     * @param destination  endpoint on server
     */
    public Completable send(String destination) {
        return send(destination, null);
    }

    /**
     * Send text message to application endpoint
     *
     * @param destination endpoint on server
     * @param data        text message
     */
    public Completable send(String destination, String data) {
        return send(new StompMessage("SEND", Collections.singletonList(new StompHeader("destination", destination)), data));
    }

    /**
     * Send custom StompMessage
     *
     * @param stompMessage message for send
     */
    public Completable send(StompMessage stompMessage) {
        // The transport send is deferred until the connection stream first emits true, so a
        // message sent before CONNECTED waits instead of failing. Nothing happens until the
        // returned Completable is subscribed.
        return connectionProvider.send(stompMessage.compile(legacyWhitespace)).startWith(getConnectionStream().filter(connected -> connected).firstElement().ignoreElement());
    }

    private void sendHeartBeat(String pingMessage) {
        // Errors are suppressed and the result is subscribed here, since no caller observes pings.
        connectionProvider.send(pingMessage).startWith(getConnectionStream().filter(connected -> connected).firstElement().ignoreElement())
                .onErrorComplete()
                .subscribe();
    }

    /**
     * Lifecycle connection event. Subscribe to it for connection state changes.
     *
     * @return Hot Flowable with WebSocket lifecycle events.
     */
    public Flowable<LifecycleEvent> lifecycle() {
        return lifecyclePublishSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * Force reconnect. Disconnect, then connect again with the last used headers
     */
    public void reconnect() {
        // Connects again with the stored headers only after the disconnect Completable completes
        // successfully; if it fails, the error is logged and no reconnect happens.
        disconnectCompletable()
                .subscribe(() -> connect(headers), throwable -> {
                    Log.e(TAG, "Disconnect error", throwable);
                });
    }

    /**
     * Disconnect from server. Stop heartbeats, dispose subscriptions and disconnect WebSocket
     */
    public void disconnect() {
        try {
        // Subscribes immediately. Errors from the Completable go to the logging error callback,
        // and anything thrown while building or subscribing is logged by the catch.
        disconnectCompletable().subscribe(() -> {}, throwable -> {
            Log.e(TAG, "Disconnect error", throwable);
        });
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Issue at stomp disconnect", ex);
        }
    }

    /**
     * Disconnect from server. Stop heartbeats, dispose subscriptions and disconnect WebSocket
     *
     * @return Completable with action for disconnect
     */
    public Completable disconnectCompletable() {
        // The heartbeat shutdown and the disposal run as soon as this method is called; the
        // transport disconnect waits for a subscriber. doFinally marks the client not connected, so
        // sends wait and connect works again, and publishes CLOSED whether that disconnect succeeds
        // or fails.
        heartBeatTask.shutdown();

        if (lifecycleDisposable != null) lifecycleDisposable.dispose();
        if (messagesDisposable != null) messagesDisposable.dispose();

        return connectionProvider
                .disconnect()
                .doFinally(() -> {
                    Log.d(TAG, "Stomp disconnected");
                    getConnectionStream().onNext(false);
                    lifecyclePublishSubject.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
                });
    }

    /**
     * Subscribe to server topic. If connection not established, wait until connect
     *
     * @param destPath generic topic destination
     * @return Flowable stream
     */
    public Flowable<StompMessage> topic(String destPath) {
        return topic(destPath, null);
    }

    /**
     * Subscribe to server topic with additional headers. If connection not established, wait until connect
     *
     * @param destPath topic destination
     * @param headerList additional headers
     * @return Flowable stream
     */
    public Flowable<StompMessage> topic(String destPath, List<StompHeader> headerList) {
        // A null path is reported through the returned Flowable rather than thrown.
        if (destPath == null) {
            return Flowable.error(new IllegalArgumentException("Topic path cannot be null"));
        }

        if (!streamMap.containsKey(destPath)) {
            // All subscribers share one stream: the first runs subscribePath, which sends
            // SUBSCRIBE, and then receives the filtered messages. doFinally runs once, so only
            // the last one to cancel, or a termination, sends UNSUBSCRIBE and drops the cache entry.
            Flowable<StompMessage> newStream = subscribePath(destPath, headerList)
                    .andThen(getMessageStream()
                            .filter(msg -> pathMatcher.matches(destPath, msg))
                            .toFlowable(BackpressureStrategy.BUFFER))
                    .doFinally(() -> unsubscribePath(destPath).subscribe())
                    .share();
            streamMap.put(destPath, newStream);
        }
        return streamMap.get(destPath);
    }

    private Completable subscribePath(String destination, List<StompHeader> headerList) {
        // A fresh UUID for each new destination becomes its STOMP subscription id.
        String subscriptionId = UUID.randomUUID().toString();

        if (topics == null) topics = new ConcurrentHashMap<>();

        if (!topics.containsKey(destination)) {
            topics.put(destination, subscriptionId);
        } else {
            Log.d(TAG, "Attempted to subscribe to already-subscribed path!");
            // For a path already in topics, nothing is sent and the Completable finishes at once,
            // so the caller goes straight to receiving messages.
            return Completable.complete();
        }

        List<StompHeader> stompHeaders = new ArrayList<StompHeader>();
        stompHeaders.add(new StompHeader("id", subscriptionId));
        stompHeaders.add(new StompHeader("destination", destination));
        stompHeaders.add(new StompHeader("ack", DEFAULT_ACK));
        if (headerList != null) stompHeaders.addAll(headerList);

        return send(new StompMessage("SUBSCRIBE", stompHeaders, null));
    }

    private Completable unsubscribePath(String dest) {

        // The cache entry is removed first, so the next topic call for this path builds a fresh
        // stream and sends a new SUBSCRIBE.
        streamMap.remove(dest);

        String subscriptionId = topics.get(dest);
        topics.remove(dest);

        Log.d(TAG, "Unsubscribe path: " + dest + " id: " + subscriptionId);

        // Like any send, this waits for CONNECTED. Errors are dropped, so the bare subscribe in
        // topic's doFinally never receives one.
        return send(new StompMessage("UNSUBSCRIBE",
                Collections.singletonList(new StompHeader("id", subscriptionId)),
                null
        )).onErrorComplete();
    }

    /**
     * Set custom path matcher for match destination path to subscribe topic
     * which declared in method {@link #topic(String)}
     * Path matcher affects only for generic subscribe topic
     *
     * @param pm new path matcher for client
     */
    public void setPathMatcher(PathMatcher pm) {
        // The filter lambda in topic reads this field for each message, so the new matcher also
        // applies to streams created earlier.
        this.pathMatcher = pm;
    }

    /**
     * Return actual lifecycle state
     *
     * @return true if connected
     */
    public boolean isConnected() {
        return getConnectionStream() != null && getConnectionStream().getValue();
    }

    public void setLegacyWhitespace(boolean state) {
        this.legacyWhitespace = state;
    }

}
