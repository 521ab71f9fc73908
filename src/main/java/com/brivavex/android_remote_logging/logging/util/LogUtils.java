/*
 * Filters, formats, stores and optionally prints log messages. logMessage checks the saved level,
 * skips a message identical to the previous one, builds a LogEntity with a timestamped class tag,
 * level name and stack trace, inserts it through DatabaseManager, remembers its text, and echoes
 * it to the Android console unless the saved build type is release. setLoggingLevelAndBuildType
 * supplies both settings; until it is called the level defaults to 0 and nothing is recorded.
 */
package com.brivavex.android_remote_logging.logging.util;

import android.content.Context;
import android.util.Log;

import com.brivavex.android_remote_logging.logging.db.log.LogEntity;
import com.brivavex.android_remote_logging.logging.manager.DatabaseManager;
import com.brivavex.android_remote_logging.logging.manager.SharedPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.exception.ExceptionUtils;

import static com.brivavex.android_remote_logging.logging.util.Constants.BUILD_TYPE;
import static com.brivavex.android_remote_logging.logging.util.Constants.BUILD_TYPE_DEFAULT_RELEASE;
import static com.brivavex.android_remote_logging.logging.util.Constants.CLASS;
import static com.brivavex.android_remote_logging.logging.util.Constants.DATE_FORMAT_TIMESTAMP;
import static com.brivavex.android_remote_logging.logging.util.Constants.STACK_TRACE;
import static com.brivavex.android_remote_logging.logging.util.Constants.TIMESTAMP;

/**
 * The LogUtils class is responsible for creating logs and sending them off
 */
public class LogUtils {

    /**
     * Indexed by Android level minus Log.VERBOSE, so VERBOSE (2) maps to index 0 and ASSERT (7) to
     * index 5.
     */
    private static String[] loggingLevelNames = {": VERBOSE", ": DEBUG", ": INFO", ": WARN", ": ERROR", ": ASSERT"};

    // Generating and pushing logs
    //---------------------------------------------------------------------------------------------

    /**
     *
     * @param context Context
     * @param logTag String Used in the android log message itself
     * @param metaPackageInfo String used to pass the package/component name being worked on
     * @param logLevel level Used in the local and remote logs the inspect the (local or remote) log level
     * @param message String logs message
     */
    public static synchronized void logMessage(Context context, String logTag, String metaPackageInfo, int logLevel, String message){

        logMessage(context, logTag, metaPackageInfo, logLevel, message, null);
    }


    /**
     * Both overloads lock on the LogUtils class, so the repeat check and the saving of the new
     * last message cannot interleave between threads.
     */
    public static synchronized void logMessage(Context context, String logTag, String metaPackageInfo, int logLevel, String message, Throwable throwable){

        SharedPreferencesManager sharedPreferences = SharedPreferencesManager.getInstance(context);
        int currentLoggingLevel = sharedPreferences.getIntPreference(Constants.LOGGING_LEVEL, 0); //Default level 0 disables logging

        if(currentLoggingLevel ==0) return;

        // Level values follow android.util.Log, so with a saved level of 5 (WARN) an INFO (4)
        // message is dropped and an ERROR (6) one is kept; anything above ASSERT (7) is always
        // dropped.
        if(logLevel < currentLoggingLevel || logLevel > Log.ASSERT) return;

        //Make sure the same message wasn't already logged last time
        String lastPostedMessage = SharedPreferencesManager.getInstance(context).getStringPreference(Constants.LAST_LOG_MESSAGE, "");
        // Only the previous text is compared and the throwable plays no part: A, A stores A once,
        // while A, B, A stores all three.
        if(lastPostedMessage.equals(message)) return;

        // Without a throwable the stored field is just the bare "stack_trace:" label.
        String stackTrace = "";

        if(throwable != null){
            stackTrace = ExceptionUtils.getStackTrace(throwable);
        }

        LogEntity newLogEntity = new LogEntity(generateTagWithTag(logTag), metaPackageInfo, getNameForLogLevel(logLevel), message, generateStackTraceWithTag(stackTrace));

        // Persist log
        DatabaseManager.getInstance(context).insertLogToDatabase(newLogEntity);

        // Save received log so that the same message won't be inserted in database again
        SharedPreferencesManager.getInstance(context).saveLastLogMessage(message);

        // Console output follows the insert, which runs on its own thread, so printing does not
        // wait for the database.
        writeMessageToConsole(context, logLevel, logTag, message, throwable);

    }

    private static void writeMessageToConsole(Context context, int logLevel, String logTag, String message, Throwable throwable){

        String buildType = SharedPreferencesManager.getInstance(context).getStringPreference(BUILD_TYPE, BUILD_TYPE_DEFAULT_RELEASE);
        // The default is "release", so console output stays off unless another build type has been
        // saved.
        if(!buildType.equals(BUILD_TYPE_DEFAULT_RELEASE)){
            // Log.ASSERT has no case here, so assert-level messages are stored but never printed.
            switch (logLevel) {
                case Log.DEBUG:
                    Log.d(logTag, message);
                    break;
                case Log.ERROR:
                    if (throwable != null) {
                        Log.e(logTag, message, throwable);
                    } else {
                        Log.e(logTag, message);
                    }

                    break;
                case Log.INFO:
                    Log.i(logTag, message);
                    break;
                case Log.VERBOSE:
                    Log.v(logTag, message);
                    break;
                case Log.WARN:
                    Log.w(logTag, message);
                    break;
            }
        }
    }


    // Helper methods for tagging logs
    //---------------------------------------------------------------------------------------------

    private static String getNameForLogLevel(int logLevel){
        // For example, Log.ERROR is 6, giving index 4 and the name "level: ERROR".
        return "level" + loggingLevelNames[logLevel - Log.VERBOSE];
    }

    public static String generateTagWithTag(String tag){

        // The pattern is applied with the device's default locale and time zone, giving
        // year-month-day hours:minutes:seconds:milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_TIMESTAMP);
        Date date = new Date();

        return TIMESTAMP + ":" + simpleDateFormat.format(date) + " " + CLASS + ":" + tag;
    }

    public static String generateStackTraceWithTag(String stacktrace){

        return STACK_TRACE + ":" + stacktrace;
    }

    /**
     * Both values are saved with apply, so the next logMessage call in this process already sees
     * them.
     */
    public static void setLoggingLevelAndBuildType(Context context, int loggingLevel, String buildType){
        SharedPreferencesManager.getInstance(context).saveLoggingLevel(loggingLevel);
        SharedPreferencesManager.getInstance(context).saveBuildType(buildType);
    }


}
