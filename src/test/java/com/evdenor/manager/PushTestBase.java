package com.evdenor.manager;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.analytics.DataCollector;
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
        context.setAccessible(true);
        context.set(PIONotificationManager.INSTANCE, null);
        DataCollector.instance = null;
        server = LocalServer.start(8765);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits until every request the SDK queued so far has been answered and handled. */
    protected static void flush() throws Exception {
        PIORequestManager.EXECUTOR.submit(() -> { }).get();
    }

    protected JSONObject last(String path) throws Exception {
        flush();
        java.util.List<LocalServer.Received> all = server.requests(path);
        return all.isEmpty() ? null : new JSONObject(all.get(all.size() - 1).body);
    }

    /** Records the one reply of a channel call, as the Dart side would see it. */
    public static final class Reply implements MethodChannel.Result {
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
