/*
 * Wraps the private preferences file QR_CODE_PREFERENCES_FILE with typed get, put and delete
 * helpers. All writes go through one Editor created in the constructor and reused for every
 * change. They use apply, which saves in the background, except clearAllPreferences, which commits
 * synchronously.
 */
package com.brivavex.qrcode.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * ignore their Context argument.
     */
    private static SharedPreferencesManager instance = null;

    public static synchronized SharedPreferencesManager getInstance(Context context){
        if (instance == null){
            instance = new SharedPreferencesManager(context);
        }
        return instance;
    }

    public SharedPreferencesManager(Context context){
        this.sharedPreferences = context.getSharedPreferences("QR_CODE_PREFERENCES_FILE", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    public void clearAllPreferences(){
       // commit blocks until the file is written, unlike the apply-based writers below.
       editor.clear().commit();
    }

    public void addStringPreference(String key, String value){
        editor.putString(key, value);
        editor.apply();
    }

    public String getStringPreference(String key , String defaultValue){
        return sharedPreferences.getString(key, defaultValue);
    }

    public void addBooleanPreference(String key, boolean value){
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBooleanPreference(String key, boolean defaultValue){
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void addIntegerPreference(String key, int value){
        editor.putInt(key, value);
        editor.apply();
    }

    public int getIntegerPreference(String key, int defaultValue){
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void deletePreferencesKey(String key){
        editor.remove(key);
        editor.apply();
    }
}
