/*
 * A TV (its JAPIT service answers, so JAPIT_ONLY_TV) from the app's start: the QR_CODE_OBJECT extra
 * of the launch intent and of later intents, each case of readIntentExtra.
 */
package com.brivavex.qrcode;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brivavex.qrcode.manager.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.JapitService;

import static com.brivavex.qrcode.AppTestSupport.context;
import static com.brivavex.qrcode.AppTestSupport.decodeQr;
import static com.brivavex.qrcode.AppTestSupport.launch;
import static com.brivavex.qrcode.AppTestSupport.runFor;
import static com.brivavex.qrcode.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TvDeviceTest {

    private JapitService japitService;

    @Before
    public void startJapit() throws Exception {
        AppTestSupport.resetSingletons();
        // Created before the app launches in each test and stopped after it.
        japitService = new JapitService();
    }

    @After
    public void stopJapit() {
        japitService.stop();
    }

    private static SharedPreferencesManager preferences() {
        return SharedPreferencesManager.getInstance(context());
    }

    /**
     * Builds the QR_CODE_OBJECT JSON. type and imageUrl are strings, while valid and silentUpdate
     * are JSON booleans.
     */
    private static String dto(String qrCode, int type, String imageUrl, boolean valid, boolean silentUpdate) {
        return "{\"qrCode\":\"" + qrCode + "\",\"type\":\"" + type + "\",\"imageUrl\":\"" + imageUrl
                + "\",\"valid\":" + valid + ",\"silentUpdate\":" + silentUpdate + "}";
    }

    @Test
    public void validLaunchIntentShowsAndSavesTheQrCodeAndBackground() throws Exception {
        // A valid, non-silent object of type 2 shows the QR code and loads the URL as a website.
        // It also saves QR_CODE, URL and URL_TYPE.
        MainActivity activity = launch(dto("tv-code", 2, "https://example.com/", true, false)).get();
        runFor(200);

        ImageView qrCode = activity.findViewById(R.id.im_move_zoom_rotate);
        assertEquals(View.VISIBLE, qrCode.getVisibility());
        assertEquals("tv-code", decodeQr(qrCode));
        assertEquals("https://example.com/", shadowOf((WebView) activity.findViewById(R.id.webSiteWebView)).getLastLoadedUrl());
        assertEquals("tv-code", preferences().getStringPreference("QR_CODE", null));
        assertEquals("https://example.com/", preferences().getStringPreference("URL", null));
        assertEquals(2, preferences().getIntegerPreference("URL_TYPE", -1));
        // A valid object leaves the task in front.
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // A TV takes no STOMP session: nothing fails, so ConectivityStatus does not open.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void laterIntentsFollowEachCaseAndNoExtrasReplaysWhatWasSaved() throws Exception {
        // Stored before the launch. With no extras, the activity shows this saved code.
        preferences().addStringPreference("QR_CODE", "saved-code");
        ActivityController<MainActivity> controller = launch(null);
        MainActivity activity = controller.get();
        ImageView qrCode = activity.findViewById(R.id.im_move_zoom_rotate);
        runFor(200);
        assertEquals("saved-code", decodeQr(qrCode));

        // Silent and in the foreground: saved and shown.
        controller.newIntent(launchIntentWith(dto("silent-code", 0, "", true, true)));
        runFor(200);
        assertEquals("silent-code", decodeQr(qrCode));
        assertEquals("silent-code", preferences().getStringPreference("QR_CODE", null));
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        // Invalid: the QR code is forgotten, the background kept, and the task goes to the back.
        controller.newIntent(launchIntentWith(dto("bad-code", 1, "https://example.com/a.png", false, false)));
        runFor(200);
        assertNull(preferences().getStringPreference("QR_CODE", null));
        assertEquals("https://example.com/a.png", preferences().getStringPreference("URL", null));
        assertEquals(1, preferences().getIntegerPreference("URL_TYPE", -1));
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        // Valid with an empty QR code: hidden, nothing saved.
        preferences().addStringPreference("QR_CODE", "kept-code");
        qrCode.setVisibility(View.VISIBLE);
        // Valid with an empty code hides the QR code. Neither the code nor the background is
        // saved, so URL keeps the earlier value.
        controller.newIntent(launchIntentWith(dto("", 2, "https://example.com/other", true, false)));
        runFor(200);
        assertEquals(View.GONE, qrCode.getVisibility());
        assertEquals("kept-code", preferences().getStringPreference("QR_CODE", null));
        assertEquals("https://example.com/a.png", preferences().getStringPreference("URL", null));

        // Silent while in the background: saved, not shown.
        controller.pause().stop();
        controller.newIntent(launchIntentWith(dto("background-code", 0, "", true, true)));
        runFor(200);
        // In the background a silent update is saved but not shown, so the view stays hidden.
        assertEquals("background-code", preferences().getStringPreference("QR_CODE", null));
        assertEquals(View.GONE, qrCode.getVisibility());
    }

    private static Intent launchIntentWith(String qrCodeObject) {
        // The object travels as a string extra named QR_CODE_OBJECT in an intent for MainActivity.
        return new Intent(context(), MainActivity.class).putExtra("QR_CODE_OBJECT", qrCodeObject);
    }
}
