/*
 * Sends command strings to the /WIXP endpoint on HttpUtils.TVIP, either blocking through
 * HttpUtils.send or in the background through a new SendJapitCommandTask built on each call. One
 * shared instance, reached through getInstance, holds the two endpoint URLs, which are built once
 * from HttpUtils.TVIP and the HTTP and HTTPS ports HttpUtils reports when that instance is
 * created.
 */
package com.brivavex.qrcode.util;

import com.brivavex.qrcode.japit.SendJapitCommandTask;

import java.util.logging.Logger;

/*
 * Utility for helping running japit calls
 */

public class JapitUtils {

    private static final Logger LOG = Logger.getLogger(String.valueOf(JapitUtils.class));
    public static final String SvcVer_1 = "1.0";
    public static final String SvcVer_2 = "3.0";
    public static final String SvcVer_4 = "4.0";
    public static final String PMS_SERVICE = "PMSService";
    public static final Integer JAPIT_TIMEOUT = 20000;

    /**
     * Both URLs are evaluated only once, when the singleton is built, so a later change to the
     * address or port does not reach these strings.
     */
    public final String httpUrl = "http://" + HttpUtils.TVIP + ":" + HttpUtils.getInstance().getHttpPort(false) + "/WIXP";
    public final String httpsUrl = "https://" + HttpUtils.TVIP + ":" + HttpUtils.getInstance().getHttpPort(true) + "/WIXP";

    public static final String request = "Request";

    private JapitUtils() {
    }

    /**
     * The JVM loads this holder class, and so builds the instance, only on the first getInstance
     * call.
     */
    private static class BillPughSingleton {
        private static final JapitUtils INSTANCE = new JapitUtils();
    }

    public static JapitUtils getInstance() {
        return JapitUtils.BillPughSingleton.INSTANCE;
    }


    public void sendAsyncCommand(final String command) {

        SendJapitCommandTask sendJapitCommand = new SendJapitCommandTask(command);
        sendJapitCommand.execute();
    }

    public void sendAsyncRequest(final String command, SendJapitCommandTask.OnDataCollectedCallback callback) {

        // The callback goes to the task, and this method returns as soon as execute has been
        // called.
        SendJapitCommandTask sendJapitCommand = new SendJapitCommandTask(command, false, 0L, callback);
        sendJapitCommand.execute();
    }


    public String sendJapitCommand(String request) throws Exception {
        return sendJapitCommand(request, JAPIT_TIMEOUT);
    }

    public String sendJapitCommand(String request, int timeout) throws Exception {

        boolean useSec = false;

        return HttpUtils.send(useSec, true, useSec ? httpsUrl : httpUrl, request, timeout);
    }


}
