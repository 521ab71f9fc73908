/*
 * An OTHER device whose connection fails: the ConectivityStatus screen, its Reconnect button, and
 * the flag that keeps the network receiver from reconnecting meanwhile.
 */
package com.brivavex.qrcode;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavex.qrcode.manager.SharedPreferencesManager;
import com.brivavex.qrcode.manager.StompManager;
import com.brivavex.qrcode.util.NetworkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.StompServer;

import static com.brivavex.qrcode.AppTestSupport.context;
import static com.brivavex.qrcode.AppTestSupport.count;
import static com.brivavex.qrcode.AppTestSupport.launch;
import static com.brivavex.qrcode.AppTestSupport.runFor;
import static com.brivavex.qrcode.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionFailureTest {

    @Before
    public void reset() throws Exception {
        AppTestSupport.resetSingletons();
    }

    @Test
    public void failedConnectionOpensConectivityStatusWhoseReconnectStartsAFreshMainActivity() throws Exception {
        // No server listens on 8090 yet, so the first connection fails.
        MainActivity activity = launch(null).get();
        ShadowActivity mainShadow = shadowOf(activity);
        // Robolectric records activity starts without running them, so the test takes the recorded
        // intent and builds ConectivityStatus itself.
        waitUntil(() -> mainShadow.peekNextStartedActivity() != null);
        Intent statusIntent = mainShadow.getNextStartedActivity();
        assertEquals(ConectivityStatus.class.getName(), statusIntent.getComponent().getClassName());

        ConectivityStatus status = Robolectric.buildActivity(ConectivityStatus.class, statusIntent).setup().get();
        // This is the flag NetworkChangeReceiver reads before reconnecting.
        assertTrue(SharedPreferencesManager.getInstance(context()).getBooleanPreference("ACCESS_DENIED_KEY", false));
        assertNotNull(((ImageView) status.findViewById(R.id.conectivity_status)).getDrawable());
        assertFalse(((TextView) status.findViewById(R.id.status_description)).getText().toString().isEmpty());
        // Back is ignored: the screen stays and does not finish.
        status.onBackPressed();
        assertFalse(status.isFinishing());

        Button reconnect = status.findViewById(R.id.reconnectBtn);
        // With still no server, Reconnect starts nothing, and after a second the button is enabled
        // again for another try.
        reconnect.performClick();
        runFor(1000);
        assertTrue(reconnect.isEnabled());
        assertNull(shadowOf(status).peekNextStartedActivity());

        StompServer server = new StompServer(8090);
        server.start();
        try {
            // Waits until the port accepts connections, so the next click can connect.
            waitUntil(() -> NetworkUtil.checkServiceReady("127.0.0.1", 8090, 200));
            reconnect.performClick();
            waitUntil(() -> shadowOf(status).peekNextStartedActivity() != null);
            Intent mainIntent = shadowOf(status).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
            // The flags must be exactly NEW_TASK and CLEAR_TASK, so the old task is cleared; the
            // button stays disabled while that start is pending.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, mainIntent.getFlags());
            assertFalse(reconnect.isEnabled());

            MainActivity restarted = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
            assertNotNull(restarted);
            // The test connection closes when the session replaces it.
            waitUntil(() -> count(server, "SUBSCRIBE") == 3 && server.getConnections().size() == 1);
            // The default is true, so this passes only if the flag was actually stored as false.
            assertFalse(SharedPreferencesManager.getInstance(context()).getBooleanPreference("ACCESS_DENIED_KEY", true));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void networkReceiverReconnectsOnlyWhenStoppedAndNotDenied() throws Exception {
        // The server is up before launch, so the first connection succeeds.
        StompServer server = new StompServer(8090);
        server.start();
        try {
            waitUntil(() -> NetworkUtil.checkServiceReady("127.0.0.1", 8090, 200));
            launch(null);
            // Three SUBSCRIBE frames mark the session as fully set up.
            waitUntil(() -> count(server, "SUBSCRIBE") == 3);
            StompManager stompManager = StompManager.getInstance(context());
            Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

            // Reconnecting is on: nothing to do.
            context().sendBroadcast(change);
            runFor(500);
            // Still one CONNECT, because the receiver does nothing while reconnecting is on.
            assertEquals(1, count(server, "CONNECT"));

            // ConectivityStatus is showing: its Reconnect button, not the receiver, connects.
            stompManager.setShouldReconnect(false);
            // Both conditions hold now: reconnecting is stopped, but access is denied.
            SharedPreferencesManager.getInstance(context()).addBooleanPreference("ACCESS_DENIED_KEY", true);
            context().sendBroadcast(change);
            runFor(500);
            assertEquals(1, count(server, "CONNECT"));
            // The receiver left reconnecting off and did not connect.
            assertFalse(stompManager.getShouldReconnect());

            SharedPreferencesManager.getInstance(context()).addBooleanPreference("ACCESS_DENIED_KEY", false);
            context().sendBroadcast(change);
            // With the flag cleared and reconnecting stopped, the receiver turns reconnecting back
            // on and sends a second CONNECT.
            waitUntil(() -> count(server, "CONNECT") == 2);
            assertTrue(stompManager.getShouldReconnect());
        } finally {
            server.shutdown();
        }
    }
}
