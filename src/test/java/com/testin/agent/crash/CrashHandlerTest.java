/*
 * Checks the crash handler AppActivity installs: an uncaught crash is posted to the crash server
 * and then passed to the earlier default handler, a crash while offline is kept in RecordCache and
 * sent after the next report, a caught exception is posted only once, agent errors go out as
 * sdkcatch, and report mode 1 stores without posting. Each test starts from a newly built handler.
 */
package com.testin.agent.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.record.RecordCache;

import org.cocos2dx.lua.StartedAppTest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CrashHandlerTest extends StartedAppTest {
    private final List<Throwable> handedOn = new ArrayList<>();

    /**
     * A new CrashHandler each test, installed over a handler that records what it is handed.
     */
    @Before
    @Override
    public void startApp() throws Exception {
        // Clears the singleton through reflection so getInstance in AppActivity.onCreate builds a
        // new handler rather than reusing one from an earlier test.
        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Must come before super.startApp: the new CrashHandler is expected to pass crashes on to
        // the default handler set at that moment, and this one records them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        super.startApp();
    }

    /**
     * Throws from a new thread so the default uncaught handler runs on it; join waits up to 10
     * seconds, so posting is done before the caller asserts.
     */
    private static Throwable crash() throws InterruptedException {
        RuntimeException e = new IllegalStateException("boom");
        Thread thread = new Thread(() -> {
            throw e;
        });
        thread.start();
        thread.join(10000);
        return e;
    }

    /**
     * Returns the item of the index-th request the crash server received, after checking its
     * action.
     */
    private JSONObject item(int index, String action) throws Exception {
        JSONObject received = crashServer.received.get(index);
        assertEquals(action, received.getString("action"));
        return received.getJSONObject("item");
    }

    @Test
    public void crashIsPostedThenHandedOn() throws Exception {
        Throwable e = crash();
        assertEquals(1, crashServer.received.size());
        JSONObject item = item(0, "submore");
        assertEquals("submit", item.getString("type"));
        assertTrue(item.getJSONObject("data").getString("name").contains("IllegalStateException: boom"));
        assertSame(e, handedOn.get(0));
    }

    @Test
    public void offlineCrashIsSentWithNextReport() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network makes the device look offline to the handler; the saved online
        // info restores it later.
        shadowOf(manager).setActiveNetworkInfo(null);
        crash();
        // Nothing is posted, and the crash waits in RecordCache as the pending record.
        assertEquals(0, crashServer.received.size());
        assertEquals("submit", new RecordCache(activity).loadPending().toJson().getString("type"));

        shadowOf(manager).setActiveNetworkInfo(online);
        CrashHandler handler = CrashHandler.getInstance(activity);
        handler.reportAsync(2, "caught", "detail");
        // exceptionReported turns true once the report has been posted.
        await(() -> handler.exceptionReported);
        // The caught exception goes first as request 0, then the saved crash as request 1, and the
        // cache is left empty.
        assertEquals("exception", item(0, "submore").getString("type"));
        assertEquals("submit", item(1, "submore").getString("type"));
        assertNull(new RecordCache(activity).loadPending());
    }

    @Test
    public void caughtExceptionIsPostedOnce() throws Exception {
        CrashHandler handler = CrashHandler.getInstance(activity);
        handler.reportAsync(7, "caught", "detail");
        await(() -> handler.exceptionReported);
        // The second report must not be posted; the sleep gives any such post time to arrive
        // before the count is checked.
        handler.reportAsync(8, "again", "detail");
        Thread.sleep(200);
        assertEquals(1, crashServer.received.size());
        JSONObject item = item(0, "submore");
        assertEquals("exception", item.getString("type"));
        assertEquals(7, item.getJSONObject("data").getInt("errorId"));
    }

    @Test
    public void agentErrorIsPosted() throws Exception {
        CrashHandler.reportException(new Exception("agent broke"));
        assertTrue(item(0, "sdkcatch").getString("et").contains("agent broke"));
    }

    @Test
    public void reportMode1OnlyStores() throws Exception {
        // Sets the report mode metadata to 1 for the app; the crash is then handed on and stored
        // but not posted.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("TESTIN_REPORT_MODE", 1);
        Throwable e = crash();
        assertSame(e, handedOn.get(0));
        assertEquals(0, crashServer.received.size());
        assertEquals("submit", new RecordCache(activity).loadPending().toJson().getString("type"));
    }
}
