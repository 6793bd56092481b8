/*
 * Drives DataCollector end to end against a LocalServer. start() clears the static singletons and
 * ConfigKey overrides, writes ORACORE preferences that point the collection URL at the server,
 * sets the battery level with a sticky broadcast and then inits the collector. sendEvents hands
 * work to the collector's scheduler, so drain() must run before stored events are counted.
 * window() runs the sender's send task directly instead of waiting out the one-hour interval. The
 * tests cover batching and gzip POSTs, retries and keeping events after a failure, the battery and
 * network health gate, and pausing with setCxEnabled; CollectorSettingsTest reuses these static
 * helpers.
 */
package app.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CollectorSendTest {
    static LocalServer server;

    /** A fresh collector whose end point is the local server; extra ORACORE settings as key, value pairs. */
    static DataCollector start(int battery, String... settings) throws Exception {
        // A collector left over from an earlier test still owns a running scheduler, so that
        // scheduler is shut down before the singletons are cleared.
        if (DataCollector.instance != null) {
            ((ExecutorService) DataCollector.instance.scheduler).shutdownNow();
        }
        DataCollector.instance = null;
        LifecycleTracker.instance = null;
        // overrideValue lives on each enum constant and survives between tests, so any value set
        // in one test would leak into the next unless cleared here.
        for (ConfigKey key : ConfigKey.values()) {
            key.overrideValue = null;
        }
        // Port 0 lets LocalServer take any free port; server.url() carries the port it got.
        server = LocalServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // level over a scale of 100 makes the argument a percentage; the tests use 50 to pass the
        // health gate and 10 to fail it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", battery).putExtra("scale", 100));
        // The endpoint config is a JSON array; posts go to the collection URL plus the account
        // guid, as the await on /collect/acct1 shows. The one-hour send interval keeps scheduled
        // sends from firing during a test.
        SharedPreferences.Editor prefs = app.getSharedPreferences("ORACORE", Context.MODE_PRIVATE).edit()
                .putString("ora_dc_end_point_config", "[{\"ora_dc_collection_url\":\"" + server.url() + "/collect\",\"ora_dc_account_guid\":\"acct1\"}]")
                .putString("ora_dc_send_interval_millis", "3600000");
        // Settings are read in key, value pairs, so callers must pass an even number of strings.
        for (int i = 0; i < settings.length; i += 2) {
            prefs.putString(settings[i], settings[i + 1]);
        }
        // commit() writes synchronously, so init reads the new values.
        prefs.commit();
        DataCollector.init(app);
        // init queues set-up work on the scheduler; draining first means the returned collector is
        // fully set up.
        drain();
        return DataCollector.getInstance();
    }

    /** Waits until the collector's scheduler has run everything queued so far. */
    static void drain() throws Exception {
        ((ExecutorService) DataCollector.getInstance().scheduler).submit(() -> null).get();
    }

    /**
     * Title is used for two constructor fields, and the last argument is left null.
     */
    static AnalyticsEvent event(String uri, String title) {
        return new AnalyticsEvent(uri, title, title, "app", "0", null);
    }

    /**
     * Counts the events currently held in the EventManager's store, which is where sendEvents puts
     * them.
     */
    static int stored() {
        return ((EventManager) DataCollector.getInstance().eventManager).getEventCount();
    }

    /**
     * Runs one send cycle synchronously on the calling thread.
     */
    static void window() {
        ((EventSender) DataCollector.getInstance().sender).sendTask.run();
    }

    /**
     * ShadowLog keeps entries across send windows until cleared, so a match may come from an
     * earlier window.
     */
    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ORAEventSender")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @After
    public void stop() {
        ((ExecutorService) DataCollector.getInstance().scheduler).shutdownNow();
        // The server and the ConfigKey overrides are released after every test, whichever way it
        // ended.
        server.stop();
        for (ConfigKey key : ConfigKey.values()) {
            key.overrideValue = null;
        }
    }

    @Test
    public void eventsAreStoredBatchedPostedAndDeletedAfter200() throws Exception {
        // Events are only stored at first; nothing reaches the server until a send window runs.
        DataCollector dc = start(50);
        AnalyticsEvent home = event("/screen/view", "Home");
        // A parameter set to null must be left out of the posted JSON, as checked below.
        home.putParam("wt.cg_n", null);
        dc.sendEvents(home);
        dc.sendEvents(event("/button", "Buy"));
        drain();
        assertEquals(2, stored());
        assertTrue(server.requests("/collect").isEmpty());

        // One window sends both stored events in one gzip POST: shared fields sit under "static"
        // and each event sits in the "events" array, in the order they were sent.
        window();
        LocalServer.Received post = server.await("/collect/acct1", 1, 5000);
        assertEquals("application/gzip", post.contentType);
        assertTrue(post.gzip);
        JSONObject body = new JSONObject(post.body);
        JSONObject common = body.getJSONObject("static");
        assertTrue(common.has("wt.vtid"));
        assertTrue(common.has("wt.os_version"));
        JSONObject first = body.getJSONArray("events").getJSONObject(0);
        assertEquals("/screen/view", first.getString("dcsuri"));
        // The first event carries wt.vt_f of 1, the same flag SessionTracker puts on a visitor's
        // first event.
        assertEquals("1", first.getString("wt.vt_f"));
        assertFalse(first.has("wt.cg_n"));
        assertEquals("/button", body.getJSONArray("events").getJSONObject(1).getString("dcsuri"));
        // After a 200 response the sent events are deleted from the store, and the batch result is
        // logged.
        assertEquals(0, stored());
        assertTrue(logged("batch result 1,0"));
    }

    @Test
    public void failedSendsKeepTheEventsAndRetryOnlyRetryableErrors() throws Exception {
        DataCollector dc = start(50);
        dc.sendEvents(event("/screen/view", "Home"));
        drain();
        // A 503 is retried within the same window, giving three requests in all, and the event
        // stays stored.
        server.respondWith(503);
        window();
        assertEquals(3, server.requests("/collect").size());
        assertTrue(logged("batch result 2,4"));
        assertEquals(1, stored());

        // A 400 is not retried: the window makes one more request, logs a different result and
        // still keeps the event.
        server.respondWith(400);
        window();
        assertEquals(4, server.requests("/collect").size());
        assertTrue(logged("batch result 2,5"));
        assertEquals(1, stored());

        // The log is cleared so the check below sees only this window; with the server stopped the
        // connection fails, and the event is kept again.
        ShadowLog.clear();
        server.stop();
        window();
        assertTrue(logged("batch result 2,4"));
        assertEquals(1, stored());
    }

    @Test
    public void sendEventsSyncSendsAtOnceWhenHealthy() throws Exception {
        DataCollector dc = start(50);
        // When the health gate passes, sendEventsSync posts at once with the event's fields under
        // "static" and stores nothing.
        dc.sendEventsSync(event("/screen/view", "Now"));
        LocalServer.Received post = server.await("/collect/acct1", 1, 5000);
        assertEquals("/screen/view", new JSONObject(post.body).getJSONObject("static").getString("dcsuri"));
        assertEquals(0, stored());
    }

    @Test
    public void sendEventsSyncStoresWhenUnhealthyAndStoringIsOn() throws Exception {
        // Battery 10 fails the health gate, so sendEventsSync stores the event instead of posting
        // it.
        DataCollector dc = start(10);
        dc.sendEventsSync(event("/screen/view", "Later"));
        drain();
        assertEquals(1, stored());
        assertTrue(server.requests("/collect").isEmpty());
    }

    @Test
    public void healthGateNeedsBatteryAndTheRightNetwork() throws Exception {
        // A battery check interval of 1 ms lets the new battery level be read after the short
        // sleep below.
        DataCollector dc = start(10, "ora_dc_battery_check_millis", "1");
        dc.sendEvents(event("/screen/view", "Home"));
        drain();
        window();
        assertTrue(server.requests("/collect").isEmpty());

        HealthStatus health = ((EventSender) dc.sender).health;
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        // Waits past the 1 ms check interval so isHealthy reads the new 80 percent level.
        Thread.sleep(2);
        assertTrue(health.isHealthy());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        ((ConfigStore) dc.config).setValue("ora_dc_only_send_over_wifi", "true");
        // With wifi-only turned on, the gate fails on a cellular network and passes on wifi.
        for (int transport : new int[] {NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_WIFI}) {
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(transport);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            assertEquals(transport == NetworkCapabilities.TRANSPORT_WIFI, health.isHealthy());
        }
        // Null capabilities on the active network fail the gate, and so does having no active
        // network at all.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null); // the network was just lost
        assertFalse(health.isHealthy());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(health.isHealthy());
    }

    @Test
    public void setCxEnabledPausesAndResumesSending() throws Exception {
        DataCollector dc = start(50);
        EventSender sender = (EventSender) dc.sender;
        // Disabling cancels the scheduled send and drops new events instead of storing them.
        dc.setCxEnabled(false);
        assertTrue(sender.scheduledTask.isCancelled());
        dc.sendEvents(event("/screen/view", "Home"));
        drain();
        assertEquals(0, stored());

        // Enabling again schedules a new task and unpauses sendTask, so events are stored and sent
        // as before.
        dc.setCxEnabled(true);
        assertFalse(sender.scheduledTask.isCancelled());
        assertFalse(sender.sendTask.paused);
        dc.sendEvents(event("/screen/view", "Home"));
        drain();
        assertEquals(1, stored());
        window();
        assertEquals(1, server.requests("/collect").size());
    }
}
