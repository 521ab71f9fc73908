/*
 * Supplies a device identifier: a random UUID is created on the first request and kept in shared
 * preferences, so later calls and later runs get the same value. getInstance offers one shared
 * instance, but the public constructor also allows separate instances, and these read the same
 * stored value.
 */
package com.brivavex.qrcode.commander;

import android.content.Context;

import com.brivavex.qrcode.manager.SharedPreferencesManager;

import java.util.UUID;

public class DeviceProperties implements DeviceIdInterface{

    private Context context;

    private static DeviceProperties instance = null;

    public static synchronized DeviceProperties getInstance(Context context){
        if (instance == null){
            instance = new DeviceProperties(context);
        }
        return instance;
    }

    public DeviceProperties(Context context){
        this.context = context;
    }

    @Override
    public synchronized String getDeviceId() {
        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(context);
        // The empty default stands for an id that has not been stored yet.
        String deviceId = sharedPreferencesManager.getStringPreference("DEVICE_ID_PREF", "");
        if (deviceId == ""){
            //Device id is not created; we need to create it and store it
            deviceId = generateAndStoreDeviceId();
        }
        return deviceId;
    }

    private synchronized String generateAndStoreDeviceId(){
        // The id is saved with apply, so the preference write happens in the background, but the
        // returned value can be used at once.
        String randomId = UUID.randomUUID().toString();

        // Save new device id in shared preferences
        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(context);
        sharedPreferencesManager.addStringPreference("DEVICE_ID_PREF", randomId);
        return randomId;
    }
}
