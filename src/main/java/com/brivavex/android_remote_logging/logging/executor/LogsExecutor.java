/*
 * Periodically uploads stored log entries to a remote endpoint and prunes the local table. A
 * single-thread scheduler calls pushLogs, which reads entries from DatabaseManager, wraps their
 * full messages in a JSON body, posts it through a fresh LogsHttpClient, and deletes what was sent
 * when the post succeeds. A last-sent id kept in SharedPreferencesManager links one run to the
 * next, so entries the server already accepted are removed even if the process stops midway.
 * getInstance must be called before initializeLogExecutorService, and setLogsPostEvents before the
 * first run if requests need customising.
 */
package com.brivavex.android_remote_logging.logging.executor;

import android.content.Context;
import android.util.Log;

import com.brivavex.android_remote_logging.logging.db.log.LogEntity;
import com.brivavex.android_remote_logging.logging.http.LogsHttpClient;
import com.brivavex.android_remote_logging.logging.manager.DatabaseManager;
import com.brivavex.android_remote_logging.logging.manager.SharedPreferencesManager;
import com.brivavex.android_remote_logging.logging.util.LogUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.brivavex.android_remote_logging.logging.util.Constants.SCHEDULED_EXECUTOR_SERVICE_POOL_SIZE;

/**
 * The {@link LogsExecutor} executor class is responsible of firing off the push of logs mechanism
 */
public class LogsExecutor {

    /**
     * Used as the tag when errors from a scheduled run are recorded through LogUtils.
     */
    private String TAG = LogsExecutor.class.getSimpleName();

    private static LogsExecutor instance;

    private DatabaseManager databaseManager;
    private SharedPreferencesManager sharedPreferencesManager;

    private ScheduledExecutorService logExecutorService;

    private Context context;

    private LogsHttpClient.RequestBuilderEvents logsPostEvents;
    private String logEndPoint;
    private String metaPrefix;

    /**
     * Entry count at which the whole table is wiped before a push; 0 turns the wipe off.
     */
    private int numberOfLogsToDelete;


    /**
     * The arguments are only used when the first instance is built; later calls return that
     * instance and ignore the values they pass.
     */
    public static synchronized LogsExecutor getInstance(Context context, int numberOfLogsToDelete, String logEndPoint, String metaPrefix){
        if(instance == null){
            instance = new LogsExecutor(context, numberOfLogsToDelete, logEndPoint, metaPrefix);
        }

        return instance;
    }

    private LogsExecutor(Context context, int numberOfLogsToDelete, String logEndPoint, String metaPrefix){
        this.context = context;

        databaseManager = DatabaseManager.getInstance(context);
        sharedPreferencesManager = SharedPreferencesManager.getInstance(context);

        this.numberOfLogsToDelete = numberOfLogsToDelete;
        this.logEndPoint = logEndPoint;
        this.metaPrefix = metaPrefix;
    }

    /**
     * Each call builds a new single-thread pool and schedules its own repeating task, so it is
     * meant to run once; the first push happens one minute after the call, then every ten minutes.
     */
    public void initializeLogExecutorService(){
        logExecutorService = Executors.newScheduledThreadPool(SCHEDULED_EXECUTOR_SERVICE_POOL_SIZE);
        logExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // An exception escaping a fixed-rate task stops all later runs of it, so
                // everything is caught and logged here.
                try {
                    pushLogs();
                } catch (Exception e) {
                    LogUtils.logMessage(context, TAG, metaPrefix, Log.ERROR, "Error occurred while pushing Logs ", e);
                    // Catch exception so that the scheduled runs continue
                }
            }
        },1, 10, TimeUnit.MINUTES);
    }


    // Set communication interface
    //---------------------------------------------------------------------------------------------

    public void setLogsPostEvents(LogsHttpClient.RequestBuilderEvents logsPostEvents){
        // Handed to every LogsHttpClient built in pushLogs; null means requests are sent without
        // the hook.
        this.logsPostEvents = logsPostEvents;
    }


    // Push logs
    //---------------------------------------------------------------------------------------------
    private void pushLogs(){

        //Check if there is a need to delete the logs table
        int numberOfLogs = databaseManager.countAllLogs();

        if (numberOfLogsToDelete != 0) { // Set numberOfLogsToDelete to 0 means that the table should never be deleted
            // For example, with a threshold of 1000 and 1200 stored entries, everything is dropped
            // unsent and the marker is reset, so the next step does not act on ids from the
            // removed rows.
            if (numberOfLogs >= numberOfLogsToDelete) {
                databaseManager.deleteAllLogs();
                sharedPreferencesManager.saveLastLogId(0L);
            }
        }

        //Check if there is successfully pushed logs to be deleted
        long lastPostedLogId = sharedPreferencesManager.getLastLogId();
        // A non-zero marker means an earlier run saved the id but stopped before clearing it, so
        // those rows were already accepted and are removed now instead of being sent again.
        if(lastPostedLogId != 0){
            databaseManager.deleteAllLogsUntilId(lastPostedLogId);
        }

        //Get last log Id to be sent to server
        long lastLogId = databaseManager.getLastId();
        // Bounding the read by the current highest id fixes the batch, so entries inserted while
        // the request is in flight stay for the next run and are not deleted unsent.
        List<LogEntity> logs = databaseManager.getAllLogsUntilId(lastLogId);

        // Create the JSONObject for POST
        JSONObject postJSONParameters = new JSONObject();
        JSONArray logsArray = new JSONArray();
        for(LogEntity logEntity : logs){
            logsArray.put(logEntity.getFullLogMessage());
        }

        // Make a request to the back-end, only if JSON parameter could be successfully added to request.
        try {
            postJSONParameters.put("logs", logsArray); //no JSONException should occur

            LogsHttpClient logsHttpClient = new LogsHttpClient(context, logEndPoint);
            logsHttpClient.setEvents(logsPostEvents);
            boolean isSuccessfullyPushed = logsHttpClient.makePushLogsRequest(postJSONParameters, metaPrefix);

            // On failure nothing changes, and the same rows plus any new ones go out in the next
            // run.
            if(isSuccessfullyPushed){
                //Keep the id of the logs successfully pushed
                sharedPreferencesManager.saveLastLogId(lastLogId);

                databaseManager.deleteAllLogsUntilId(lastLogId); //Application may shutdown before the sharedPreferencesManager is up to date so saveLastLogId(0L) might not be reached
                // Clearing the marker after the delete returns to the state where the recovery
                // step above has nothing to do.
                sharedPreferencesManager.saveLastLogId(0L);
            }

        } catch (JSONException jsonException){
            LogUtils.logMessage(context, TAG, metaPrefix, Log.ERROR, "Couldn't add JSON parameter logs", jsonException);
        }
    }

}
