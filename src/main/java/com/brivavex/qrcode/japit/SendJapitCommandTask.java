/*
 * Sends one command string over HTTP on a background thread, optionally after a delay, parses the
 * reply as JSON and passes it to a callback on the main thread. The target address comes from the
 * JapitUtils singleton. Any failure is reported to Sentry and turned into a JSON object carrying
 * the error message instead of being thrown. A static helper also builds an error reply as text.
 */
package com.brivavex.qrcode.japit;

import android.os.AsyncTask;

import com.brivavex.qrcode.util.HttpUtils;
import com.brivavex.qrcode.util.JapitUtils;

import io.sentry.core.Sentry;

import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SendJapitCommandTask extends AsyncTask<Object, Void, JSONObject> {

    /**
     * The logger name is String.valueOf of the class, which is "class " followed by the qualified
     * name.
     */
    private static final Logger LOG = Logger.getLogger(String.valueOf(SendJapitCommandTask.class));

    private String command;
    private String strUrl;
    private boolean bHttps;
    private long delayTime;

    private OnDataCollectedCallback mCallback;


    public SendJapitCommandTask(String command) {
        this(command, false, 0, null);
    }

    public SendJapitCommandTask(String command, boolean useHttps, long delay,
                                OnDataCollectedCallback callback) {
        this.command = command;
        this.bHttps = useHttps;
        JapitUtils japitUtils = JapitUtils.getInstance();
        this.strUrl = useHttps ? japitUtils.httpsUrl : japitUtils.httpUrl;
        this.delayTime = delay;
        // Without a delay, the URL switches to httpUrl with bHttps false right away. With a delay,
        // the same switch runs after the sleep. Either way the request goes to httpUrl as read at
        // that moment.
        if (this.delayTime <= 0) {
            initHttpUrlByTvIP();
        }

        mCallback = callback;
    }

    private void initHttpUrlByTvIP() {
        bHttps = false;
        this.strUrl =  JapitUtils.getInstance().httpUrl;
    }

    @Override
    protected JSONObject doInBackground(Object... objects) {
        JSONObject result;
        try {
            if (delayTime > 0) {
                Thread.sleep(delayTime);
                initHttpUrlByTvIP();
            }

            String strResp = HttpUtils.send(bHttps, true, strUrl, command, JapitUtils.JAPIT_TIMEOUT);
            result = new JSONObject(strResp);
        } catch (Exception e) {
            LOG.warning(e.getMessage());
            Sentry.captureException(e);
            result = new JSONObject();
            try {
                // Callers see a failure as an object holding only errMsg; if even that cannot be
                // built, the callback receives null.
                result.put("errMsg", e.getMessage());
            } catch (JSONException e1) {
                Sentry.captureException(e1);
                e1.printStackTrace();
                result = null;
            }
        }
        return result;
    }
    @Override
    public void onPostExecute(JSONObject result) {
        if (mCallback != null) {
            mCallback.onDataCollected(result);
        }
    }

    /**
     * return a common error format
     *
     * @param svcName : service name
     * @param fun     : fun name
     * @param message : error message
     * @return error text
     */
    public static String error(String svcName, String fun, String message) {
        String json = "{\t\"Svc\" : \"" + svcName + "\","
                + "\t\"SvcVer\" :\"" + JapitUtils.SvcVer_4 + "\","
                + "\t\"Cookie\" : 500, "
                + "  \"CmdType\": \"error\","
                + "\t\"Fun\" : \"" + fun + "\","
                + "   \"CommandDetails\" :"
                + "    {"
                + "     \"message\": " + JSONObject.quote(message)
                + "   }"
                + "}";
        return json;
    }


    public interface OnDataCollectedCallback {
        public void onDataCollected(JSONObject data);
    }


}
