/*
 * HTTP access to the TV's own JAPIT service. The app runs on the TV, so the service's address is
 * this machine's; the ports are the service's HTTP and HTTPS ports.
 */
package com.brivavex.qrcode.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class HttpUtils {

    public static final String TVIP = "127.0.0.1";
    private static final int HTTP_PORT = 8092;
    private static final int HTTPS_PORT = 8093;

    private static HttpUtils instance;

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public int getHttpPort(boolean https) {
        return https ? HTTPS_PORT : HTTP_PORT;
    }

    /**
     * Posts the body to the URL and returns the reply's text; https tells which of the service's
     * URLs the caller gives. With json the body goes as application/json. Throws on a failed connection, a timeout or
     * a status that is not 2xx.
     */
    public static String send(boolean https, boolean json, String url, String body, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream inputStream = connection.getInputStream()) {
                Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next() : "";
            }
        } finally {
            connection.disconnect();
        }
    }
}
