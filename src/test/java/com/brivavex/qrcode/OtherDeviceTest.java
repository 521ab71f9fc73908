/*
 * An OTHER device from the app's start, driven by the STOMP server stand-in: connection headers,
 * pushed QR codes, device info and backgrounds, the disconnect topic, going offline, sending, and
 * dragging the overlay.
 */
package com.brivavex.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brivavex.qrcode.commander.DeviceProperties;
import com.brivavex.qrcode.manager.SharedPreferencesManager;
import com.brivavex.qrcode.manager.StompManager;
import com.brivavex.qrcode.service.NetworkChangeReceiver;
import com.brivavex.qrcode.util.CertificateUtils;
import com.brivavex.qrcode.util.Constants;
import com.brivavex.qrcode.util.NetworkUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import stubs.StompServer;
import ua.naiksoftware.stomp.dto.StompMessage;

import static com.brivavex.qrcode.AppTestSupport.context;
import static com.brivavex.qrcode.AppTestSupport.decodeQr;
import static com.brivavex.qrcode.AppTestSupport.launch;
import static com.brivavex.qrcode.AppTestSupport.runFor;
import static com.brivavex.qrcode.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherDeviceTest {

    /**
     * Created before each test and shut down after it; its received list holds every frame the app
     * sent, oldest first, so index 0 is the CONNECT.
     */
    private StompServer server;

    @Before
    public void startServer() throws Exception {
        // Reset before the server starts, so the app launched in the test creates its objects
        // afresh within this test.
        AppTestSupport.resetSingletons();
        server = new StompServer(8090);
        server.start();
        // Tests connect as soon as they launch, so the port must accept connections before any
        // test body runs.
        waitUntil(() -> NetworkUtil.checkServiceReady("127.0.0.1", 8090, 200));
    }

    @After
    public void stopServer() throws Exception {
        // Shut down after every test, so the next test can bind port 8090 again.
        server.shutdown();
    }

    /**
     * Number of frames of the given STOMP command, such as CONNECT, SUBSCRIBE or SEND, that the
     * server has received so far.
     */
    private long count(String command) {
        return AppTestSupport.count(server, command);
    }

    private MainActivity connectedActivity() throws InterruptedException {
        MainActivity activity = launch(null).get();
        // Three SUBSCRIBE frames mark a session as fully set up. After one reconnect the tests
        // below expect six, three for each session.
        waitUntil(() -> count("SUBSCRIBE") == 3);
        return activity;
    }

    @Test
    public void startConnectsWithTheDeviceHeadersAndShowsPushedQrCodes() throws Exception {
        MainActivity activity = connectedActivity();
        assertTrue(RuntimeEnvironment.getApplication() instanceof QRCodeApplication);

        StompMessage connect = server.received.get(0);
        assertEquals("CONNECT", connect.getStompCommand());
        String deviceId = DeviceProperties.getInstance(context()).getDeviceId();
        // Parsing the TOKEN header as a UUID fails the test if it is not one. Converting it back
        // to a string must then give the device id exactly.
        assertEquals(deviceId, UUID.fromString(connect.findHeader("TOKEN")).toString());
        assertEquals("QR_CODE", connect.findHeader("CONNECTION_TYPE"));
        assertEquals(CertificateUtils.GetCertificateContent(context()), connect.findHeader("AUTH"));
        // STOMP heart-beat values are in milliseconds: the client offers a beat every 15 seconds
        // and asks the server for one at the same interval.
        assertEquals("15000,15000", connect.findHeader("heart-beat"));
        // The log prefix ends with the same device id, so log lines can be matched to the TOKEN of
        // this connection.
        assertEquals("com.brivavex.qrcode v1.0:Android SDK | " + deviceId, Constants.LOG_PREFIX);

        ImageView qrCode = activity.findViewById(R.id.im_move_zoom_rotate);
        assertEquals(View.GONE, qrCode.getVisibility());
        // "listen <text>" pushes the text as a message payload on the listen topic, as
        // StompClientTest shows. The QR code shown must encode exactly that text.
        server.command("listen https://example.com/welcome");
        waitUntil(() -> qrCode.getVisibility() == View.VISIBLE);
        assertEquals("https://example.com/welcome", decodeQr(qrCode));

        // A payload of only spaces counts as empty and hides the QR code.
        server.command("listen    ");
        waitUntil(() -> qrCode.getVisibility() == View.GONE);
    }

    @Test
    public void qrCodeHidesSixtySecondsAfterItsOwnShowEvenWhenShownAgain() throws Exception {
        MainActivity activity = connectedActivity();
        ImageView qrCode = activity.findViewById(R.id.im_move_zoom_rotate);
        server.command("listen first");
        waitUntil(() -> qrCode.getVisibility() == View.VISIBLE);
        // Timeline from the first show at 0 s: the second code arrives at 5 s and is checked at 6
        // s.
        runFor(5000);
        server.command("listen second");
        runFor(1000);
        assertEquals("second", decodeQr(qrCode));

        // The first code's hide was due now; the second's is a few seconds away.
        runFor(57000);
        assertEquals(View.VISIBLE, qrCode.getVisibility());
        waitUntil(() -> qrCode.getVisibility() == View.GONE);
    }

    @Test
    public void deviceInfoShowsTheNameAndSwitchesEachBackgroundType() throws Exception {
        // Port 0 lets the system choose a free port. Every path answers with the same three bytes,
        // so the background cache has a file to download.
        HttpServer content = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        content.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        content.start();
        String image = "http://127.0.0.1:" + content.getAddress().getPort() + "/background.png";
        try {
            MainActivity activity = connectedActivity();
            WebView imageView = activity.findViewById(R.id.webView);
            WebView siteView = activity.findViewById(R.id.webSiteWebView);
            ShadowWebView imageShadow = shadowOf(imageView);

            // The "type" field picks the background: 1 an image page, 2 a website, 3 a video, 0
            // the default image. deviceName fills the name label.
            server.command("deviceinfo {\"deviceName\":\"Lobby\",\"url\":\"" + image + "\",\"type\":\"1\"}");
            waitUntil(() -> imageView.getVisibility() == View.VISIBLE);
            TextView deviceName = activity.findViewById(R.id.deviceName);
            assertEquals("Lobby", deviceName.getText().toString());
            assertEquals(View.VISIBLE, deviceName.getVisibility());
            // Not cached yet: the template receives the URL itself, and the cache fetches it.
            ShadowWebView.LoadData firstLoad = imageShadow.getLastLoadData();
            assertTrue(firstLoad.data.contains("<img src=\"" + image + "\""));
            // Robolectric never finishes page loads by itself, so the page-loaded callback is run
            // by hand. Only after it is the background treated as loaded.
            pageFinished(imageView);

            server.command("deviceinfo {\"deviceName\":\"Lobby\",\"url\":\"" + image + "\",\"type\":\"1\"}");
            runFor(500);
            // An identical deviceinfo is ignored: the image view receives no new load, so the last
            // load is the same object as before.
            assertSame(firstLoad, imageShadow.getLastLoadData());

            server.command("deviceinfo {\"deviceName\":\"Lobby\",\"url\":\"https://example.com/\",\"type\":\"2\"}");
            waitUntil(() -> "https://example.com/".equals(shadowOf(siteView).getLastLoadedUrl()));
            pageFinished(siteView);
            // Once the site page has loaded, the image view is hidden and the site view is fully
            // opaque.
            waitUntil(() -> imageView.getVisibility() == View.GONE && siteView.getAlpha() == 1f);

            // Now cached: the page is loaded from the cache folder, with the file's name in it.
            server.command("deviceinfo {\"deviceName\":\"Lobby\",\"url\":\"" + image + "\",\"type\":\"1\"}");
            waitUntil(() -> imageShadow.getLastLoadDataWithBaseURL() != null);
            ShadowWebView.LoadDataWithBaseURL cachedLoad = imageShadow.getLastLoadDataWithBaseURL();
            // The base URL points at the local cache folder, and the page refers to the cached
            // .png by file name rather than by the remote URL.
            assertTrue(cachedLoad.baseUrl.startsWith("file:"));
            assertTrue(cachedLoad.data.contains(".png\""));
            assertFalse(cachedLoad.data.contains(image));

            VideoView videoView = activity.findViewById(R.id.videoView);
            server.command("deviceinfo {\"deviceName\":\"Lobby\",\"url\":\"https://example.com/loop.mp4\",\"type\":\"3\"}");
            waitUntil(() -> videoView.getVisibility() == View.VISIBLE);
            assertEquals("https://example.com/loop.mp4", shadowOf(videoView).getVideoURIString());

            View defaultImage = activity.findViewById(R.id.imageDefault);
            // Type 0 with an empty URL shows the default image and hides the video view.
            server.command("deviceinfo {\"deviceName\":\"Lobby\",\"url\":\"\",\"type\":\"0\"}");
            waitUntil(() -> defaultImage.getVisibility() == View.VISIBLE && videoView.getVisibility() == View.GONE);
        } finally {
            // Stopped in finally, so the content server's port is released even when an assertion
            // fails.
            content.stop(0);
        }
    }

    /**
     * What a WebView does when its page has loaded, which Robolectric's does not.
     */
    private static void pageFinished(WebView webView) {
        // Calls the view's own client as a real WebView would, passing the URL it is showing.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
    }

    @Test
    public void disconnectTopicHidesTheQrCodeAndReconnects() throws Exception {
        MainActivity activity = connectedActivity();
        ImageView qrCode = activity.findViewById(R.id.im_move_zoom_rotate);
        server.command("listen hello");
        waitUntil(() -> qrCode.getVisibility() == View.VISIBLE);

        // The disconnect topic hides the visible QR code. The app then starts a second session:
        // two CONNECT frames and six SUBSCRIBE frames in total.
        server.command("disconnect");
        waitUntil(() -> qrCode.getVisibility() == View.GONE);
        waitUntil(() -> count("CONNECT") == 2 && count("SUBSCRIBE") == 6);
    }

    @Test
    public void closedSessionReconnectsAfterAPauseThatLeavesTheMainThreadFree() throws Exception {
        // A manager that no screen listens to.
        StompManager stompManager = new StompManager(context());
        try {
            stompManager.makeWebSocketsConnection();
            waitUntil(() -> count("SUBSCRIBE") == 3);
            server.command("disconnect");

            // Only what is due now runs on the main looper: the close is handled, and the pause
            // waits on the looper's clock without holding the thread.
            Looper mainLooper = Looper.getMainLooper();
            // Real-time limit of 15 seconds, so the loop ends even if the server never sees the
            // socket close.
            long end = System.currentTimeMillis() + 15000;
            while (!server.getConnections().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                // idle() runs only tasks already due on the looper's clock and does not move that
                // clock forward. The close is handled, but a delayed reconnect does not run.
                shadowOf(mainLooper).idle();
            }
            // About half a second of further real time, 25 × 20 ms, still idling without advancing
            // the clock.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(mainLooper).idle();
            }
            // Still one CONNECT: the reconnect is waiting on the looper's clock rather than
            // sleeping on the main thread, and it has not fired.
            assertEquals(1, count("CONNECT"));

            waitUntil(() -> count("CONNECT") == 2 && count("SUBSCRIBE") == 6);
        } finally {
            // Reconnecting is turned off before stopping, in finally, so this manager does not
            // reconnect after the test ends.
            stompManager.setShouldReconnect(false);
            stompManager.stopWSMessaging();
        }
    }

    @Test
    public void resumingAgainKeepsOneNetworkReceiver() throws Exception {
        ActivityController<MainActivity> controller = launch(null);
        // Two pause and resume cycles after launch give the activity three chances to register its
        // receiver.
        controller.pause().resume().pause().resume();
        // Counts the registered receivers of the connectivity action that are
        // NetworkChangeReceiver instances. Exactly one means each resume does not add another.
        long receivers = shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
                .filter(receiver -> receiver instanceof NetworkChangeReceiver).count();
        assertEquals(1, receivers);
    }

    @Test
    public void offlineShowsOneDialogAndTheNetworkComingBackReconnects() throws Exception {
        connectedActivity();
        ConnectivityManager connectivityManager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivityManager.getActiveNetworkInfo();
        // A null active network means offline. The broadcast lets the registered receiver learn of
        // the change.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // Losing the session while offline must show a dialog and not reconnect. After a further
        // second there is still one CONNECT and only one dialog has ever been shown.
        server.command("disconnect");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        runFor(1000);
        assertEquals(1, count("CONNECT"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Putting the saved network info back and broadcasting again must dismiss the dialog and
        // start a second CONNECT.
        shadowOf(connectivityManager).setActiveNetworkInfo(online);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> count("CONNECT") == 2 && !dialog.isShowing());
    }

    @Test
    public void sendStompMessageSendsTheJsonToTheDestination() throws Exception {
        connectedActivity();
        // The arguments are the JSON body first, then the destination.
        StompManager.getInstance(context()).sendStompMessage("{\"state\":\"shown\"}", "/app/qrCode/state");
        waitUntil(() -> count("SEND") == 1);
        // The SEND is the last frame received, so it is read from the end of the list.
        StompMessage send = server.received.get(server.received.size() - 1);
        assertEquals("/app/qrCode/state", send.findHeader("destination"));
        assertEquals("{\"state\":\"shown\"}", send.getPayload());
    }

    @Test
    public void draggedOverlayFollowsTheFingerAndKeepsItsPlaceAtTheNextStart() throws Exception {
        ActivityController<MainActivity> controller = launch(null);
        ImageView qrCode = controller.get().findViewById(R.id.im_move_zoom_rotate);
        // Made visible by hand, with no QR code pushed, so the view has a laid-out position to
        // drag from.
        qrCode.setVisibility(View.VISIBLE);
        runFor(100);
        int left = qrCode.getLeft();
        int top = qrCode.getTop();

        // The finger goes down at (left + 10, top + 10) and moves to (left − 90, top − 40). That
        // is a shift of −100 and −50, so the margins become left − 100 and top − 50.
        qrCode.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 10, top + 10, 0));
        qrCode.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, left - 90, top - 40, 0));
        RelativeLayout.LayoutParams moved = (RelativeLayout.LayoutParams) qrCode.getLayoutParams();
        assertEquals(left - 100, moved.leftMargin);
        assertEquals(top - 50, moved.topMargin);
        // The bottom-alignment rule is cleared, so the top margin alone fixes the vertical
        // position. The position is also stored under QR_CODE_POSITION_PREF.
        assertEquals(0, moved.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertNotNull(SharedPreferencesManager.getInstance(context()).getStringPreference("QR_CODE_POSITION_PREF", null));
        // The first activity is destroyed, so the second launch can only get the position from
        // what was stored.
        controller.pause().stop().destroy();

        MainActivity restarted = launch(null).get();
        RelativeLayout.LayoutParams restored = (RelativeLayout.LayoutParams) restarted.findViewById(R.id.im_move_zoom_rotate).getLayoutParams();
        // A different LayoutParams object with the same margins shows that the position was
        // rebuilt from the stored value.
        assertNotSame(moved, restored);
        assertEquals(left - 100, restored.leftMargin);
        assertEquals(top - 50, restored.topMargin);
        assertEquals(0, restored.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }
}
