/*
 * Holds the shared keys and settings of the logging library: the preference file name and keys,
 * the release build-type default, database version, scheduler pool size, and the labels and date
 * pattern used when formatting entries.
 */
package com.brivavex.android_remote_logging.logging.util;

/**
 * The {@link Constants} class holds references of constant values
 */
public class Constants {

    // Preferences
    public static final String LOGGING_PREFERENCES = "loggingPreferences";
    public static final String LOGGING_LEVEL = "loggingLevel";
    /**
     * Key for the id of the last batch accepted by the server, read and cleared by LogsExecutor.
     */
    public static final String LAST_DB_LOG_ID = "lastDbLogId";
    /**
     * Key for the text of the most recent stored message, compared against each new message to
     * drop an immediate repeat.
     */
    public static final String LAST_LOG_MESSAGE = "lastLogMessage";
    public static final String BUILD_TYPE = "buildType";

    // Values
    public static final String BUILD_TYPE_DEFAULT_RELEASE = "release";
    public static final int DEFAULT_NUMBER_OF_LOGS_TO_BE_KEPT = 1000;

    // DB INFO
    public static final int DATABASE_VERSION = 1;

    // Executors
    public static final int SCHEDULED_EXECUTOR_SERVICE_POOL_SIZE = 1;

    // String constants for tagging logs
    static final String DATE_FORMAT_TIMESTAMP = "yyyy-MM-dd HH:mm:ss:SSS";

    /**
     * Label prefixes written before the formatted time and the class tag of each entry, as
     * "timestamp:" and "class:".
     */
    static final String TIMESTAMP = "timestamp";
    static final String CLASS = "class";
    static final String PHILIPS_ID = "philips_id";
    /**
     * Prefix of the stored stack-trace field, present even when there is no throwable.
     */
    static final String STACK_TRACE = "stack_trace";

    // Device/app related constants
    static final String APP_NAME = "app_name";
    static final String DEVICE_MODEL = "device_model";
    static final String DEVICE_TYPE = "device_type";
    static final String ANDROID_VERSION = "android_version";
    static final String DEVICE_PLATFORM = "device_platform";
    static final String LEVEL = "level";
    static final String SOFTWARE_VERSION = "software_version";

}
