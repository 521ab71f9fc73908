/*
 * Looks up a single key in the release.properties asset, and loads and parses the file again on
 * every call.
 */
package com.brivavex.qrcode.config;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtils {

    public static String getProperty(Context context, String property, String defaultValue) {
        String value;
        try {
            Properties properties = new Properties();
            AssetManager assetManager = context.getAssets();
            try (InputStream inputStream = assetManager.open("release.properties")) {
                properties.load(inputStream);
            }
            value = properties.getProperty(property);
        } catch (IOException e) {
            // The default applies only when the asset cannot be opened or read; a readable file
            // that lacks the key yields null.
            value = defaultValue;
        }
        return value;
    }
}
