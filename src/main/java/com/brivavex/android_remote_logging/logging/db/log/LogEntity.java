/*
 * One stored log entry: the fields that LogUtils builds. The database gives each row an id, which
 * orders the entries and bounds each push.
 */
package com.brivavex.android_remote_logging.logging.db.log;

public class LogEntity {

    private final String tag;
    private final String metaPackageInfo;
    private final String level;
    private final String message;
    private final String stackTrace;

    public LogEntity(String tag, String metaPackageInfo, String level, String message, String stackTrace) {
        this.tag = tag;
        this.metaPackageInfo = metaPackageInfo;
        this.level = level;
        this.message = message;
        this.stackTrace = stackTrace;
    }

    public String getTag() {
        return tag;
    }

    public String getMetaPackageInfo() {
        return metaPackageInfo;
    }

    public String getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    /**
     * The text sent to the server, for example
     * "timestamp:2020-01-01 10:00:00:000 class:Main RemoteControlAgent level: INFO message:Started stack_trace:".
     */
    public String getFullLogMessage() {
        return tag + " " + metaPackageInfo + " " + level + " message:" + message + " " + stackTrace;
    }
}
