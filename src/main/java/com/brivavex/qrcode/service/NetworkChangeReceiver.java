/*
 * Follows connectivity changes for MainActivity. While offline it stops the reconnect loop; when
 * the network is back and reconnecting was stopped, it turns reconnecting on and connects again,
 * unless ConectivityStatus is showing (ACCESS_DENIED_KEY), whose Reconnect button does that.
 */
package com.brivavex.qrcode.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivavex.qrcode.manager.SharedPreferencesManager;
import com.brivavex.qrcode.manager.StompManager;
import com.brivavex.qrcode.util.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        StompManager stompManager = StompManager.getInstance(context);
        if (!NetworkUtil.isOnline(context)) {
            stompManager.setShouldReconnect(false);
            return;
        }
        boolean accessDenied = SharedPreferencesManager.getInstance(context).getBooleanPreference("ACCESS_DENIED_KEY", false);
        if (!stompManager.getShouldReconnect() && !accessDenied) {
            stompManager.setShouldReconnect(true);
            stompManager.makeWebSocketsConnection();
        }
    }
}
