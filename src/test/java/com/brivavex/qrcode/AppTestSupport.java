/*
 * Shared by the tests: a fresh start for each test, launching MainActivity as Android does, waiting
 * on the main looper for work that arrives from other threads, and reading a QR code back.
 */
package com.brivavex.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.brivavex.android_remote_logging.logging.db.LogsDatabase;
import com.brivavex.android_remote_logging.logging.executor.LogsExecutor;
import com.brivavex.android_remote_logging.logging.manager.DatabaseManager;
import com.brivavex.qrcode.commander.DeviceProperties;
import com.brivavex.qrcode.manager.SharedPreferencesManager;
import com.brivavex.qrcode.manager.StompManager;
import com.brivavex.qrcode.util.CacheUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StompServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * The app's process-wide instances keep the Context of the test that made them, so each test
     * starts without them, and without a connection left from the one before.
     */
    static void resetSingletons() throws Exception {
        // The StompManager is read by reflection and, before it is dropped, has reconnecting
        // turned off and its messaging stopped, so a connection from the last test does not carry
        // over into the next one.
        StompManager stompManager = (StompManager) staticField(StompManager.class).get(null);
        if (stompManager != null) {
            stompManager.setShouldReconnect(false);
            stompManager.stopWSMessaging();
        }
        // Each listed class must declare a static field named instance, or staticField throws in
        // @Before; once it is null, the next getInstance builds a new one with the current test's
        // context.
        for (Class<?> type : new Class<?>[]{StompManager.class, SharedPreferencesManager.class, DeviceProperties.class,
                com.brivavex.android_remote_logging.logging.manager.SharedPreferencesManager.class,
                DatabaseManager.class, LogsDatabase.class, LogsExecutor.class, CacheUtil.class}) {
            staticField(type).set(null, null);
        }
    }

    private static Field staticField(Class<?> type) throws NoSuchFieldException {
        // getDeclaredField only finds fields declared on the class itself, not inherited ones.
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        return field;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityController<MainActivity> launch(String qrCodeObject) {
        // The package's launch intent resolves the launcher activity as Android would; null leaves
        // out the QR_CODE_OBJECT extra entirely.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        if (qrCodeObject != null) {
            intent.putExtra("QR_CODE_OBJECT", qrCodeObject);
        }
        // setup() runs the activity through create, start, resume and visible before returning.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the first pause, so one that already holds returns at
        // once; after 15 seconds the test fails.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Condition not met in time");
            }
            // Sleeping gives background threads time to run, and idleFor moves the paused main
            // looper's clock 20 ms ahead, running tasks that are then due, such as posted
            // callbacks and broadcasts.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Lets the main looper run for a while, for checks that something does not happen.
     */
    static void runFor(long millis) throws InterruptedException {
        // Unlike waitUntil, this never ends early and never fails.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static long count(StompServer server, String command) {
        return server.received.stream().filter(frame -> frame.getStompCommand().equals(command)).count();
    }

    static String decodeQr(ImageView imageView) throws Exception {
        // Expects a BitmapDrawable, such as one set from a generated QR bitmap; any other drawable
        // throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The ARGB pixels become luminance, HybridBinarizer makes them black and white, and decode
        // throws when no QR code is found.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
