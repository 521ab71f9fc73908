/*
 * Starts Sentry error reporting when the process starts, before any activity runs, so the
 * captureException calls in MainActivity go to a configured client.
 */
package com.brivavex.qrcode;

import android.app.Application;

import io.sentry.android.core.SentryAndroid;
import io.sentry.core.SentryLevel;

public class QRCodeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Reports uncaught exceptions with stack traces, keeps up to 200 breadcrumbs, and logs
        // Sentry diagnostics at ERROR level.
        SentryAndroid.init(this, options -> {
        options.enableAllAutoBreadcrumbs(true);
        options.setAttachStacktrace(true);
        options.setDiagnosticLevel(SentryLevel.ERROR);
        options.setEnableSystemEventBreadcrumbs(true);
        options.setEnableActivityLifecycleBreadcrumbs(true);
        options.setDebug(true);
        options.setMaxBreadcrumbs(200);
        options.setSessionsDirSize(200);
        options.setEnableUncaughtExceptionHandler(true);
        // Every breadcrumb is passed through unchanged.
        options.setBeforeBreadcrumb((breadcrumb, hint) -> {
            return breadcrumb;
        });
      });
    }
}
