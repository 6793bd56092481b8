/*
 * Gives each push test a fresh SDK and a local push server. Before every test it clears the
 * notification manager's context field by reflection, shuts down and drops the data collector and
 * lifecycle tracker singletons, and resets every ConfigKey override. It then starts LocalServer on
 * port 8765 and seeds the collector's preferences so it posts to that same server. After each test
 * the server is stopped. Subclasses call flush or last to wait for queued SDK requests before
 * inspecting what the server received, and use Reply to capture a channel result.
 */
package com.evdenor.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import app.analytics.ConfigKey;
import app.analytics.DataCollector;
import app.analytics.LifecycleTracker;
import io.flutter.plugin.common.MethodChannel;
import server.LocalServer;

/** Shared by the push tests: a fresh SDK per test and the replacement server on the config asset's port. */
@RunWith(RobolectricTestRunner.class)
public abstract class PushTestBase {
    protected Application app;
    protected LocalServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singletons outlive one test's application; each test starts them anew.
        Field context = PIONotificationManager.class.getDeclaredField("mContext");
        // setAccessible lets the reflective write below succeed even when the field is not
        // accessible from this package.
        context.setAccessible(true);
        context.set(PIONotificationManager.INSTANCE, null);
        if (DataCollector.instance != null) {
            ((ExecutorService) DataCollector.instance.scheduler).shutdownNow();
        }
        DataCollector.instance = null;
        LifecycleTracker.instance = null;
        // Overrides sit on enum constants, which live for the whole JVM, so each one is put back
        // to null.
        for (ConfigKey key : ConfigKey.values()) {
            key.overrideValue = null;
        }
        // The port is fixed, so the previous test's server must already have been stopped by
        // stopServer.
        server = LocalServer.start(8765);
        // The data collector (started by the SDK) sends to this server too, when a window opens.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        // commit writes synchronously, unlike apply, so the values are stored before the SDK can
        // read them; 3600000 ms is one hour between sends.
        app.getSharedPreferences("ORACORE", Context.MODE_PRIVATE).edit().putString("ora_dc_end_point_config",
                "[{\"ora_dc_collection_url\":\"" + server.url() + "/collect\",\"ora_dc_account_guid\":\"acct1\"}]")
                .putString("ora_dc_send_interval_millis", "3600000").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits until every request the SDK queued so far has been answered and handled. */
    protected static void flush() throws Exception {
        // Because get blocks until this empty task has run, every task queued ahead of it on a
        // single-threaded EXECUTOR has run too.
        PIORequestManager.EXECUTOR.submit(() -> { }).get();
    }

    protected JSONObject last(String path) throws Exception {
        flush();
        java.util.List<LocalServer.Received> all = server.requests(path);
        // Returns the newest request's body on that path as JSON, or null when none arrived; a
        // body that isn't JSON makes the constructor throw JSONException.
        return all.isEmpty() ? null : new JSONObject(all.get(all.size() - 1).body);
    }

    /** Records the one reply of a channel call, as the Dart side would see it. */
    public static final class Reply implements MethodChannel.Result {
        /**
         * kind stays null until some reply arrives; value holds the success result or the error
         * message, and code is set only by error.
         */
        public String kind;
        public Object value;
        public String code;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            code = errorCode;
            value = errorMessage;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }
    }
}
