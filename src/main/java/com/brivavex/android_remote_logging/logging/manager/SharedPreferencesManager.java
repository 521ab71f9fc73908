/*
 * Reads and writes the library's settings in one private preferences file: the logging level and
 * build type used by LogUtils, the last message text used to drop repeats, and the last pushed log
 * id that LogsExecutor uses to resume cleanup. Every writer opens a fresh editor and calls apply,
 * so new values are visible in memory at once while the disk write finishes in the background.
 */
package com.brivavex.android_remote_logging.logging.manager;

import android.content.Context;
import android.content.SharedPreferences;

import static com.brivavex.android_remote_logging.logging.util.Constants.BUILD_TYPE;
import static com.brivavex.android_remote_logging.logging.util.Constants.LAST_DB_LOG_ID;
import static com.brivavex.android_remote_logging.logging.util.Constants.LAST_LOG_MESSAGE;
import static com.brivavex.android_remote_logging.logging.util.Constants.LOGGING_LEVEL;
import static com.brivavex.android_remote_logging.logging.util.Constants.LOGGING_PREFERENCES;

/**
 *
 * The {@link SharedPreferencesManager} class is responsible for dealing with our prefs
 */
public class SharedPreferencesManager {

    private static SharedPreferencesManager instance;
    private SharedPreferences sharedPreferences;


    // Setting-up the singleton instance
    //---------------------------------------------------------------------------------------------

    public static synchronized SharedPreferencesManager getInstance(Context context){
        if(instance == null){
            instance = new SharedPreferencesManager(context);
        }

        return instance;
    }

    /**
     * The constructor is public, so an instance made directly reads and writes the same file as
     * the shared one.
     */
    public SharedPreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(LOGGING_PREFERENCES, Context.MODE_PRIVATE);
    }

    private void addStringPreference(String preferenceName, String value){
        sharedPreferences.edit().putString(preferenceName, value).apply();
    }

    /**
     * The boxed Long is unboxed for putLong, so a null value throws NullPointerException.
     */
    private void addLongPreference(String preferenceName, Long value){
        sharedPreferences.edit().putLong(preferenceName, value).apply();
    }

    private void addIntPreference(String preferenceName, int value){
        sharedPreferences.edit().putInt(preferenceName, value).apply();
    }

    public String getStringPreference(String preferenceName, String defaultValue){
        return sharedPreferences.getString(preferenceName, defaultValue);
    }

    /**
     * Returns defaultValue only when the key is missing; LogUtils passes 0 for the level, which
     * disables logging until a level is saved.
     */
    public int getIntPreference(String preferenceName, int defaultValue){
        return sharedPreferences.getInt(preferenceName, defaultValue);
    }

    public long getLastLogId(){
        // 0 is both the default and the value LogsExecutor writes to mean no pushed batch is
        // waiting to be deleted.
        return sharedPreferences.getLong(LAST_DB_LOG_ID, 0L);
    }

    public void saveLastLogId(long lastLogId){
        addLongPreference(LAST_DB_LOG_ID, lastLogId);
    }

    public void saveLastLogMessage(String lastLogMessage){
        addStringPreference(LAST_LOG_MESSAGE, lastLogMessage);
    }

    public void saveLoggingLevel(int loggingLevel){
        addIntPreference(LOGGING_LEVEL, loggingLevel);
    }

    public void saveBuildType(String buildType){
        addStringPreference(BUILD_TYPE, buildType);
    }

}
