/*
 * Tells which kind of display the app runs on: TV where the TV's SDK (JEDI) answers, JAPIT_ONLY_TV
 * where only the TV's JAPIT service answers on this machine, OTHER otherwise.
 */
package com.brivavex.qrcode.util;

import android.content.Context;
import android.util.Log;

import com.brivavex.qrcode.commander.DisplayType;
import com.brivavex.qrcode.commander.TvCommanderImplementation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceTypeDetection {
    private static final String TAG = DeviceTypeDetection.class.getSimpleName();
    private static final int JAPIT_TIMEOUT = 1000;

    public static DisplayType getDetectionType(Context context) {
        try {
            new TvCommanderImplementation(context).getSerialNumber();
            return DisplayType.TV;
        } catch (Exception e) {
            // Without the TV's SDK the settings cannot be reached: not this kind.
            Log.d(TAG, "TV SDK not available", e);
        }

        // Android forbids network work on the main thread, so the port is probed on another one.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            boolean japitReady = executor.submit(() -> NetworkUtil.checkServiceReady(HttpUtils.TVIP,
                    HttpUtils.getInstance().getHttpPort(false), JAPIT_TIMEOUT)).get();
            return japitReady ? DisplayType.JAPIT_ONLY_TV : DisplayType.OTHER;
        } catch (Exception e) {
            Log.e(TAG, "JAPIT check failed", e);
            return DisplayType.OTHER;
        } finally {
            executor.shutdown();
        }
    }
}
