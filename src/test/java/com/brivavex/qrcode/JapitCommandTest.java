/*
 * JAPIT commands to the TV through JapitUtils and SendJapitCommandTask, against the JAPIT service
 * stand-in.
 */
package com.brivavex.qrcode;

import android.os.Looper;

import com.brivavex.qrcode.japit.SendJapitCommandTask;
import com.brivavex.qrcode.util.JapitUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.JapitService;

import static com.brivavex.qrcode.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JapitCommandTest {

    private static final String COMMAND = "{\"Svc\":\"PMSService\",\"SvcVer\":\"4.0\",\"Cookie\":7,\"CmdType\":\"Request\",\"Fun\":\"GetRoomStatus\"}";

    private JapitService service;

    @Before
    public void startService() throws Exception {
        service = new JapitService();
    }

    @After
    public void stopService() {
        service.stop();
    }

    @Test
    public void blockingCommandReturnsTheReplyAndThrowsWhenTheServiceIsGone() throws Exception {
        // The blocking call returns the reply text, which is parsed here to check it.
        JSONObject reply = new JSONObject(JapitUtils.getInstance().sendJapitCommand(COMMAND));
        assertEquals("Response", reply.getString("CmdType"));
        assertEquals("GetRoomStatus", reply.getString("Fun"));

        service.stop();
        // With the service stopped, the call with a 1000 ms timeout must throw instead of
        // returning.
        assertThrows(Exception.class, () -> JapitUtils.getInstance().sendJapitCommand(COMMAND, 1000));
    }

    @Test
    public void asyncCommandsReachTheServiceAndRepliesComeOnTheMainThreadWithFailuresAsErrMsg() throws Exception {
        JapitUtils.getInstance().sendAsyncCommand(COMMAND);
        waitUntil(() -> service.requests.size() == 1);
        assertEquals(COMMAND, service.requests.get(0));

        AtomicReference<JSONObject> reply = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // Records both the reply and the thread the callback ran on.
        SendJapitCommandTask.OnDataCollectedCallback callback = data -> {
            reply.set(data);
            thread.set(Thread.currentThread());
        };
        JapitUtils.getInstance().sendAsyncRequest(COMMAND, callback);
        waitUntil(() -> reply.get() != null);
        assertEquals("Response", reply.get().getString("CmdType"));
        // The reply is delivered on the main thread, which can only happen because waitUntil idles
        // the main looper.
        assertSame(Looper.getMainLooper().getThread(), thread.get());

        // Cleared, so the next wait sees only the new reply.
        reply.set(null);
        JapitUtils.getInstance().sendAsyncRequest("not a command", callback);
        waitUntil(() -> reply.get() != null);
        assertEquals(1, reply.get().length());
        assertTrue(reply.get().getString("errMsg").contains("400"));
    }

    @Test
    public void commonErrorReplyIsJson() throws Exception {
        // error builds the JSON reply text; SvcVer 4.0 and CmdType error come from the method, and
        // the message goes under CommandDetails.
        JSONObject error = new JSONObject(SendJapitCommandTask.error("PMSService", "GetRoomStatus", "No room"));
        assertEquals("4.0", error.getString("SvcVer"));
        assertEquals("error", error.getString("CmdType"));
        assertEquals("No room", error.getJSONObject("CommandDetails").getString("message"));
        // Quotes in the message must be escaped for the text to parse and give back the same
        // message.
        JSONObject quoted = new JSONObject(SendJapitCommandTask.error("PMSService", "GetRoomStatus", "Room \"12\" is not free"));
        assertEquals("Room \"12\" is not free", quoted.getJSONObject("CommandDetails").getString("message"));
    }
}
