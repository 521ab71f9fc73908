/*
 * Wraps the log DAO behind a process-wide instance. Reads and deletes run synchronously on the
 * caller's thread, while each insert is handed to a new thread so logging callers never wait on
 * the database.
 */
package com.brivavex.android_remote_logging.logging.manager;

import android.content.Context;

import com.brivavex.android_remote_logging.logging.db.LogEntityDao;
import com.brivavex.android_remote_logging.logging.db.LogsDatabase;
import com.brivavex.android_remote_logging.logging.db.log.LogEntity;

import java.util.List;

/**
 * The {@link DatabaseManager} is responsible for accessing the logs database
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private Context context;

    // Database preparation
    private LogEntityDao logEntityDao;


    /**
     * The context from the first call is kept and used to open the database; contexts passed later
     * are ignored.
     */
    public static synchronized DatabaseManager getInstance(Context context){
        if(instance == null){
            instance = new DatabaseManager(context);
        }

        return instance;
    }

    private DatabaseManager(Context context){
        this.context = context;

        initializeDatabase();
    }


    private void initializeDatabase(){
        logEntityDao = LogsDatabase.getDatabase(context).logEntityDao();
    }

    public int countAllLogs(){
        return logEntityDao.countLogs();
    }

    public long getLastId(){
        return logEntityDao.getLastLogId();
    }

    public List<LogEntity> getAllLogsUntilId(long id){
        return logEntityDao.getAllLogsUntilId(id);
    }

    public void insertLogToDatabase(final LogEntity logEntity){

        // Because each insert gets its own thread, two entries logged close together may be
        // written in either order, and an insert may still be pending when the next push reads the
        // table.
        new Thread(new Runnable() {
            @Override
            public void run() {
                logEntityDao.insertAll(logEntity);
            }
        }).start();

    }

    public void deleteAllLogsUntilId(long id){
        logEntityDao.deleteAllLogsUntilId(id);
    }

    public void deleteAllLogs(){
        logEntityDao.deleteAll();
    }

}
