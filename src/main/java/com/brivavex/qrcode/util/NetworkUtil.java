/*
 * Two static connectivity checks: one asks the Android ConnectivityManager for the active network,
 * and the other tries a TCP connection to a given address and port.
 */
package com.brivavex.qrcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        //return true if there is an active network and it is connected
        return (netInfo != null && netInfo.isConnected());
    }

    public static boolean checkServiceReady(String ipAddress, int port, int timeout) {

        // checks if the service port is ready
        try (Socket socket = new Socket()) {
            SocketAddress address = new InetSocketAddress(ipAddress, port);
            // Blocks for up to timeout milliseconds, and 0 waits without limit; try-with-resources
            // closes the socket straight after, so success only proves that the port accepted a
            // connection.
            socket.connect(address, timeout);
            Log.d(TAG, "WLS service port is Ready on port: " + port  );
        } catch (IOException | IllegalArgumentException e) {
            Log.d(TAG, "\"WLS service port is not Ready on port: : " + port  );
            return false;
        }

        return true;
    }

}
