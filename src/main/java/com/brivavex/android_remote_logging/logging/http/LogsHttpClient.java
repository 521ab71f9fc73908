/*
 * Sends one JSON POST to the configured endpoint with OkHttp and reports whether the server
 * answered with a success status. makePushLogsRequest turns the body into text and delegates to
 * executePostForLogs, which builds the request, lets an optional RequestBuilderEvents hook adjust
 * the builder, and runs the call synchronously on the caller's thread.
 */
package com.brivavex.android_remote_logging.logging.http;

import android.content.Context;
import android.util.Log;

import com.brivavex.android_remote_logging.logging.util.LogUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * HTTP Client which makes the requests to the server
 */

public class LogsHttpClient {

    private static final String TAG = LogsHttpClient.class.getSimpleName();

    private RequestBuilderEvents events;
    private String logsEndPoint;
    private Context context;

    public LogsHttpClient(Context context, String logEndPoint){
        this.context = context;
        this.logsEndPoint = logEndPoint;
    }

    // Push logs
    //---------------------------------------------------------------------------------------------

    public boolean makePushLogsRequest(JSONObject postParameters, String packageName){

            boolean isSuccessfull = false;
            try {
                // Use OkHttp to do the post call
                isSuccessfull = executePostForLogs(logsEndPoint, postParameters.toString());
            }
            catch (IOException e) {
                LogUtils.logMessage(context, TAG, packageName, Log.ERROR, "Exception when trying to push the logs to the server", e);
            }

            return isSuccessfull;
    }


    // Methods for handling the http calls
    //---------------------------------------------------------------------------------------------

    private boolean executePostForLogs(String url, String body) throws IOException {

        OkHttpClient client = new OkHttpClient();

        MediaType JSONMediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSONMediaType, body);

        Request.Builder requestBuilder = new Request.Builder().url(url).post(requestBody);
        if (events != null) {
            // Runs before build, so headers or other builder changes made here end up in the sent
            // request.
            events.onBeforePost(requestBuilder);
        }

        Request request = requestBuilder.build();
        // execute blocks until the response arrives or the call fails, so a slow server holds up
        // the scheduler thread that invoked the push.
        // The response is closed once its status is read, which releases its connection.
        try (Response response = client.newCall(request).execute()) {
            // isSuccessful is true only for status codes 200 through 299.
            return response.isSuccessful();
        }
    }



    // Getters and setters
    //---------------------------------------------------------------------------------------------

    public void setEvents(RequestBuilderEvents events){
        this.events = events;
    }

    // Interfaces
    //---------------------------------------------------------------------------------------------

    public interface RequestBuilderEvents {
        void onBeforePost(Request.Builder requestBuilder);
    }

}
