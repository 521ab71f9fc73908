/*
 * The logging library's SQLite database, one per process, holding the log entries table.
 */
package com.brivavex.android_remote_logging.logging.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivavex.android_remote_logging.logging.util.Constants;

public class LogsDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "logs_database";
    static final String TABLE_LOGS = "logs";

    /**
     * One helper per process; getDatabase creates it lazily under the class lock.
     */
    private static LogsDatabase instance;

    private final LogEntityDao logEntityDao;

    public static synchronized LogsDatabase getDatabase(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no Activity.
            instance = new LogsDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private LogsDatabase(Context context) {
        super(context, DATABASE_NAME, null, Constants.DATABASE_VERSION);
        // The DAO shares this helper and therefore its connection.
        logEntityDao = new LogEntityDao(this);
    }

    public LogEntityDao logEntityDao() {
        return logEntityDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id, even after deletes, so ids grow with insertion order.
        db.execSQL("CREATE TABLE " + TABLE_LOGS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, "
                + "meta_package_info TEXT, level TEXT, message TEXT, stack_trace TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored entry, sent or not, and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGS);
        onCreate(db);
    }
}
