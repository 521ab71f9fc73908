/*
 * Reads the device certificate that ships with the app (assets/device_certificate.pem), whose text
 * StompManager sends in the AUTH header.
 */
package com.brivavex.qrcode.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class CertificateUtils {

    public static final String CERTIFICATE_ASSET = "device_certificate.pem";

    /**
     * Throws when the certificate is missing or unreadable.
     */
    public static String GetCertificateContent(Context context) throws IOException {
        try (InputStream inputStream = context.getAssets().open(CERTIFICATE_ASSET)) {
            return new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
