/*
 * The STOMP client that StompManager builds, against the STOMP server stand-in: connecting again
 * after a disconnect or a failure, and a topic that two observers share.
 */
package com.brivavex.qrcode;

import com.brivavex.qrcode.config.ConfigUtils;
import com.brivavex.qrcode.manager.CustomStomp;
import com.brivavex.qrcode.manager.CustomStompClient;
import com.brivavex.qrcode.util.NetworkUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StompServer;
import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.dto.StompMessage;

import static com.brivavex.qrcode.AppTestSupport.context;
import static com.brivavex.qrcode.AppTestSupport.count;
import static com.brivavex.qrcode.AppTestSupport.runFor;
import static com.brivavex.qrcode.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Runs under Robolectric. One client is built before each test; the server is started only by the
 * tests that need it.
 */
@RunWith(RobolectricTestRunner.class)
public class StompClientTest {

    /**
     * Stays null in the test that connects with nothing listening, hence the null check in stop.
     */
    private StompServer server;
    private CustomStompClient client;

    @Before
    public void createClient() {
        // The client uses the OkHttp connection provider and the loginEndpoint URL from the app
        // configuration.
        client = CustomStomp.over(Stomp.ConnectionProvider.OKHTTP, ConfigUtils.getProperty(context(), "loginEndpoint", ""));
    }

    @After
    public void stop() throws Exception {
        client.disconnect();
        if (server != null) {
            server.shutdown();
        }
    }

    private void startServer() throws Exception {
        server = new StompServer(8090);
        server.start();
        waitUntil(() -> NetworkUtil.checkServiceReady("127.0.0.1", 8090, 200));
    }

    @Test
    public void disconnectedClientConnectsAgain() throws Exception {
        startServer();
        client.connect();
        waitUntil(() -> client.isConnected());
        // isConnected is already false when disconnect returns, without waiting for the socket to
        // close.
        client.disconnect();
        assertFalse(client.isConnected());
        // Waits until the server has dropped the old socket, so the next CONNECT comes over a new
        // one.
        waitUntil(() -> server.getConnections().isEmpty());

        client.connect();
        waitUntil(() -> count(server, "CONNECT") == 2 && client.isConnected());
    }

    @Test
    public void authenticationSucceedsAfterAFailedAttempt() throws Exception {
        // A refused socket fails at once; the error waits for StompManager, which subscribes
        // after connect returns.
        client.connect();
        // With no server on the port the connection is refused. The authentication result then
        // holds that error.
        waitUntil(() -> client.getAuthentication().hasThrowable());

        startServer();
        client.connect();
        // Subscribing only after the second connect still yields false from the failed attempt,
        // then true, and then completion.
        TestObserver<Boolean> accepted = client.getAuthentication().test();
        accepted.await(15, TimeUnit.SECONDS);
        accepted.assertValues(false, true).assertComplete();
    }

    @Test
    public void topicKeepsItsSubscriptionWhileAnotherObserverRemains() throws Exception {
        startServer();
        client.connect();
        // Two observers of one destination share a single server subscription, so only one
        // SUBSCRIBE is sent.
        Disposable leaving = client.topic("/user/qrCode/listen").subscribe();
        TestSubscriber<StompMessage> staying = client.topic("/user/qrCode/listen").test();
        waitUntil(() -> count(server, "SUBSCRIBE") == 1);

        leaving.dispose();
        runFor(500);
        // Disposing one observer sends no UNSUBSCRIBE while the other remains. That observer still
        // receives the next message.
        assertEquals(0, count(server, "UNSUBSCRIBE"));
        server.command("listen still here");
        waitUntil(() -> staying.valueCount() == 1);
        assertEquals("still here", staying.values().get(0).getPayload());
    }
}
