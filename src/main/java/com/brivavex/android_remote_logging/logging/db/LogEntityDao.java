/*
 * Reads and writes the log entries table. Values go into the SQL as parameters.
 */
package com.brivavex.android_remote_logging.logging.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivavex.android_remote_logging.logging.db.log.LogEntity;

import java.util.ArrayList;
import java.util.List;

import static com.brivavex.android_remote_logging.logging.db.LogsDatabase.TABLE_LOGS;

/**
 * Every query opens its database through the shared helper on each call, so the connection and its
 * open or upgrade steps belong to LogsDatabase and not to this class.
 */
public class LogEntityDao {

    private final SQLiteOpenHelper helper;

    /**
     * Package-private, so only code in this package, such as LogsDatabase passing itself, can
     * build one.
     */
    LogEntityDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public int countLogs() {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE_LOGS);
    }

    /**
     * The highest id, 0 when the table is empty.
     */
    public long getLastLogId() {
        // A caller can read this id first and pass it to getAllLogsUntilId and
        // deleteAllLogsUntilId, so that rows inserted in between get higher ids and are neither
        // sent nor deleted.
        return DatabaseUtils.longForQuery(helper.getReadableDatabase(), "SELECT IFNULL(MAX(id), 0) FROM " + TABLE_LOGS, null);
    }

    /**
     * Oldest first, up to and including the given id.
     */
    public List<LogEntity> getAllLogsUntilId(long id) {
        List<LogEntity> logs = new ArrayList<>();
        // The column order fixes the cursor indexes 0 to 4 read below, which must follow the
        // LogEntity constructor's parameter order; the id is bound as a parameter and is not read
        // back.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_LOGS,
                new String[]{"tag", "meta_package_info", "level", "message", "stack_trace"},
                "id <= ?", new String[]{String.valueOf(id)}, null, null, "id ASC")) {
            while (cursor.moveToNext()) {
                logs.add(new LogEntity(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
        }
        return logs;
    }

    public void insertAll(LogEntity... logEntities) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction makes the batch a single commit, and an exception skips
        // setTransactionSuccessful, so endTransaction rolls back every row of the batch.
        db.beginTransaction();
        try {
            // An empty call commits an empty transaction and writes nothing.
            for (LogEntity logEntity : logEntities) {
                ContentValues values = new ContentValues();
                values.put("tag", logEntity.getTag());
                values.put("meta_package_info", logEntity.getMetaPackageInfo());
                values.put("level", logEntity.getLevel());
                values.put("message", logEntity.getMessage());
                values.put("stack_trace", logEntity.getStackTrace());
                db.insert(TABLE_LOGS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAllLogsUntilId(long id) {
        // Uses the same bound as getAllLogsUntilId, so with one id it removes the rows that call
        // returned.
        helper.getWritableDatabase().delete(TABLE_LOGS, "id <= ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        // With AUTOINCREMENT, SQLite keeps the used maximum, so ids after this continue upward
        // instead of restarting at 1.
        helper.getWritableDatabase().delete(TABLE_LOGS, null, null);
    }
}
