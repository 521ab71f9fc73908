/*
 * The logging library: what LogUtils stores, and LogsExecutor's push to the log collector stand-in.
 */
package com.brivavex.qrcode;

import android.util.Log;

import com.brivavex.android_remote_logging.logging.db.LogEntityDao;
import com.brivavex.android_remote_logging.logging.db.LogsDatabase;
import com.brivavex.android_remote_logging.logging.db.log.LogEntity;
import com.brivavex.android_remote_logging.logging.executor.LogsExecutor;
import com.brivavex.android_remote_logging.logging.util.LogUtils;
import com.brivavex.qrcode.config.ConfigUtils;
import com.brivavex.qrcode.util.Constants;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.LogCollector;

import static com.brivavex.qrcode.AppTestSupport.context;
import static com.brivavex.qrcode.AppTestSupport.launch;
import static com.brivavex.qrcode.AppTestSupport.runFor;
import static com.brivavex.qrcode.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteLoggingTest {

    /**
     * A new collector for each test; its logs list holds the messages it accepted.
     */
    private LogCollector collector;

    @Before
    public void startCollector() throws Exception {
        AppTestSupport.resetSingletons();
        collector = new LogCollector();
    }

    @After
    public void stopCollector() {
        collector.stop();
    }

    private static LogEntityDao dao() {
        return LogsDatabase.getDatabase(context()).logEntityDao();
    }

    /**
     * What the executor's schedule runs one minute after the start and then every ten minutes.
     */
    private static void push(LogsExecutor executor) throws Exception {
        // pushLogs is private, so it is called by reflection instead of waiting for the executor's
        // schedule.
        Method pushLogs = LogsExecutor.class.getDeclaredMethod("pushLogs");
        pushLogs.setAccessible(true);
        pushLogs.invoke(executor);
    }

    private static void log(int level, String message) {
        // Every entry logged through this helper has tag "Tag" and metadata "meta", which appear
        // in the stored text.
        LogUtils.logMessage(context(), "Tag", "meta", level, message);
    }

    @Test
    public void logMessageFiltersByLevelDropsAnImmediateRepeatAndStores() throws Exception {
        // With the level at INFO, three entries are stored. The DEBUG entry is below the level and
        // dropped, and the second "first" repeats the one before it and is dropped. "second" is
        // stored, and the last "first" is stored because it follows a different message.
        LogUtils.setLoggingLevelAndBuildType(context(), Log.INFO, "release");
        log(Log.DEBUG, "below the level");
        log(Log.INFO, "first");
        log(Log.INFO, "first");
        LogUtils.logMessage(context(), "Tag", "meta", Log.ERROR, "second", new IllegalStateException("boom"));
        log(Log.INFO, "first");
        waitUntil(() -> dao().countLogs() == 3);

        List<LogEntity> logs = dao().getAllLogsUntilId(dao().getLastLogId());
        String all = logs.stream().map(LogEntity::getFullLogMessage).collect(Collectors.joining("\n"));
        // The stored text has the form class, metadata, level name, message, then stack_trace with
        // the exception's class and message.
        assertTrue(all.contains(" class:Tag meta level: ERROR message:second stack_trace:java.lang.IllegalStateException: boom"));
        assertEquals(2, logs.stream().filter(entry -> entry.getFullLogMessage().contains("level: INFO message:first")).count());

        // Level 0 turns logging off: even an ERROR is not stored, and the count stays at 3.
        LogUtils.setLoggingLevelAndBuildType(context(), 0, "release");
        log(Log.ERROR, "logging off");
        runFor(300);
        assertEquals(3, dao().countLogs());
    }

    @Test
    public void pushPostsTheStoredEntriesWithTheConfiguredAuthorizationAndDeletesThem() throws Exception {
        // Starting the app writes its own "Starting logging" entry, so one more entry makes two.
        launch(null);
        LogUtils.logMessage(context(), "Tag", Constants.LOG_PREFIX, Log.WARN, "pushed entry");
        waitUntil(() -> dao().countLogs() == 2);

        // Called with 0 and nulls, yet the push still reaches the collector with both entries. The
        // executor set up at app start is the one returned.
        push(LogsExecutor.getInstance(context(), 0, null, null));
        // A successful push removes every entry it sent from the table.
        assertEquals(0, dao().countLogs());
        assertEquals(2, collector.logs.size());
        String all = String.join("\n", collector.logs);
        assertTrue(all.contains(Constants.LOG_PREFIX + " level: INFO message:Starting logging for QR code app stack_trace:"));
        assertTrue(all.contains(Constants.LOG_PREFIX + " level: WARN message:pushed entry stack_trace:"));
    }

    @Test
    public void refusedPushKeepsTheEntriesUntilTheTableReachesNumberOfLogsToDelete() throws Exception {
        LogUtils.setLoggingLevelAndBuildType(context(), Log.INFO, "release");
        // The 3 is the table size at which entries are deleted even though no push succeeds. The
        // endpoint comes from the app's configuration.
        LogsExecutor executor = LogsExecutor.getInstance(context(), 3, ConfigUtils.getProperty(context(), "loggingEndPoint", null), "meta");
        // A wrong Authorization header makes the collector refuse every push in this test.
        executor.setLogsPostEvents(request -> request.addHeader("Authorization", "wrong"));
        log(Log.INFO, "one");
        log(Log.INFO, "two");
        waitUntil(() -> dao().countLogs() == 2);

        push(executor);
        // A refused push with two stored entries, fewer than 3, keeps both entries.
        assertEquals(2, dao().countLogs());
        assertTrue(collector.logs.isEmpty());

        log(Log.INFO, "three");
        waitUntil(() -> dao().countLogs() == 3);
        push(executor);
        // With three entries the table has reached the limit, so the refused push still deletes
        // them all, and the collector still has nothing.
        assertEquals(0, dao().countLogs());
        assertTrue(collector.logs.isEmpty());
    }
}
