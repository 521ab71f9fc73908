/*
 * Values shared across the app. LOG_PREFIX is written by LoggingHelper at start and passed with
 * each remote log entry.
 */
package com.brivavex.qrcode.util;

public class Constants {

    public static String LOG_PREFIX = "";
}
