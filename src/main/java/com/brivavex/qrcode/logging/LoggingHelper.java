/*
 * Builds a log prefix from the app's package name, version name and device id, and writes it into
 * the static Constants.LOG_PREFIX, replacing any earlier value.
 */
package com.brivavex.qrcode.logging;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brivavex.qrcode.commander.DeviceProperties;
import com.brivavex.qrcode.util.Constants;

import java.text.MessageFormat;

public class LoggingHelper {

    private static LoggingHelper instance = null;

    public static synchronized LoggingHelper getInstance(){
        if (instance == null){
            instance = new LoggingHelper();
        }
        return instance;
    }

    public synchronized void setLogPrefix(Context context){
        String versionName;
        String packageName;
        String sdkVersion;
        String deviceId;

        final PackageManager pm = context.getPackageManager();
        try {
            versionName = pm.getPackageInfo(context.getApplicationInfo().packageName, 0).versionName;
            packageName = context.getApplicationInfo().packageName;
            sdkVersion = "Android SDK";
            deviceId = new DeviceProperties(context).getDeviceId();

        } catch (Exception e) {
            versionName = "UNKNOWN";
            packageName = "UNKNOWN";
            sdkVersion = "UNKNOWN";
            deviceId = "UNKNOWN";
        }

        // For package a.b, version 1.0 and id x, this gives "a.b v1.0:Android SDK | x".
        Constants.LOG_PREFIX = MessageFormat.format("{0} v{1}:{2} | {3}", packageName, versionName, sdkVersion, deviceId);

    }
}
