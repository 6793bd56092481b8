/*
 * Checks settings, sessions, commands, crash handling and lifecycle events on a collector built by
 * CollectorSendTest.start, using that class's imported static helpers. ConfigStore.setValue
 * validates each value before storing it, then tells the observer that uses it: table size caps
 * storage, the send interval reschedules the sender, the battery minimum changes the health gate
 * and the session timeout reaches SessionTracker. SessionTracker is given events with explicit
 * wt.ets times to trace session start, timeout and maximum length. CommandTask objects are wired
 * by hand and called directly. @After reuses CollectorSendTest.stop so the scheduler, the server
 * and the ConfigKey overrides are released.
 */
package app.analytics;

import static app.analytics.CollectorSendTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.util.Pair;

import app.config.AppConfigModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectorSettingsTest {
    @After
    public void stop() {
        // stop() touches only static state, so a throwaway instance is enough.
        new CollectorSendTest().stop();
    }

    @Test
    public void settingsAreValidatedAndReachTheirObservers() throws Exception {
        DataCollector dc = start(10);
        ConfigStore config = (ConfigStore) dc.config;
        EventSender sender = (EventSender) dc.sender;
        // 300 is out of range, so setValue returns false and the stored value stays at 250.
        assertFalse(config.setValue("ora_dc_event_send_maximum", "300"));
        assertEquals(250, config.getValue("ora_dc_event_send_maximum"));
        // An endpoint entry without an account guid is rejected.
        assertFalse(config.setValue("ora_dc_end_point_config", "[{\"ora_dc_collection_url\":\"x\"}]"));

        // With the table capped at 2, the third of three events is not kept.
        assertTrue(config.setValue("ora_dc_event_table_size_maximum", "2"));
        for (int i = 0; i < 3; i++) dc.sendEvents(event("/screen/view", "P" + i));
        drain();
        assertEquals(2, stored());

        // Changing the interval cancels the old scheduled future and schedules a new one with 5000
        // ms.
        ScheduledFuture<?> before = sender.scheduledTask;
        assertTrue(config.setValue("ora_dc_send_interval_millis", "5000"));
        assertEquals(5000, sender.intervalMillis);
        assertTrue(before.isCancelled());
        assertNotSame(before, sender.scheduledTask);

        // Battery 10 fails under the starting minimum; with the minimum at 5 it passes, without
        // any new battery broadcast.
        assertFalse(sender.health.isHealthy());
        assertTrue(config.setValue("ora_dc_battery_min_charge_percent", "5"));
        assertTrue(sender.health.isHealthy());

        assertTrue(config.setValue("ora_dc_session_timeout_millis", "1000"));
        assertEquals(1000, ((SessionTracker) dc.session).sessionTimeoutMillis);
    }

    @Test
    public void appConfigModuleReadsAndWritesOracorePreferences() throws Exception {
        DataCollector dc = start(50);
        Application app = RuntimeEnvironment.getApplication();
        AppConfigModule module = new AppConfigModule(app);
        // getConfigValue returns strings; "maybe" is not a valid boolean, so ENABLED stays "true".
        assertEquals("1.0", module.getConfigValue(ConfigKey.APP_VERSION));
        assertTrue(module.setConfigValue(ConfigKey.EXTRA_PARAMS, "{\"shop\":\"north\"}"));
        assertFalse(module.setConfigValue(ConfigKey.ENABLED, "maybe"));
        assertEquals("{\"shop\":\"north\"}", module.getConfigValue(ConfigKey.EXTRA_PARAMS));
        assertEquals("true", module.getConfigValue(ConfigKey.ENABLED));
        // Drained so work queued by the setting change has run before addExtraParams reads it.
        drain();
        AnalyticsEvent event = event("/screen/view", "Home");
        dc.addExtraParams(event);
        // addExtraParams copies each key of the EXTRA_PARAMS JSON object onto the event.
        assertEquals("north", event.getParam("shop"));
    }

    @Test
    public void sessionsStartTimeOutAndKeepTheVisitor() throws Exception {
        // Session timeout 1000 ms and maximum session length 2000 ms, which the trace below relies
        // on.
        DataCollector dc = start(50, "ora_dc_session_timeout_millis", "1000", "ora_dc_max_session_millis", "2000");
        SessionTracker session = (SessionTracker) dc.session;
        // Trace: 100000 starts visitor and session; 100500 is 500 later, so same session; 102000
        // is 1500 after the last event, over the 1000 timeout, so a new session starts at 102000;
        // 102900 and 103800 are 900 apart and stay in it; 104700 is only 900 after the last event
        // but 2700 after the session start, over the 2000 maximum, so a new session starts.
        AnalyticsEvent first = at(100000), next = at(100500), late = at(102000), mid = at(102900), old = at(103800), tooLong = at(104700);
        for (AnalyticsEvent e : new AnalyticsEvent[] {first, next, late, mid, old, tooLong}) session.applySessionParams(e);
        // wt.vt_f appears only on the visitor's first event; wt.vt_f_s marks the first event of
        // each later session, and wt.vtvs holds the current session's start.
        assertEquals("1", first.getParam("wt.vt_f"));
        assertNull(next.getParam("wt.vt_f_s"));
        assertEquals("100000", next.getParam("wt.vtvs"));
        assertEquals("1", late.getParam("wt.vt_f_s"));
        assertNull(late.getParam("wt.vt_f"));
        assertNull(old.getParam("wt.vt_f_s"));
        assertEquals("102000", old.getParam("wt.vtvs"));
        assertEquals("1", tooLong.getParam("wt.vt_f_s"));
        // The session id is the visitor id, a dot, and the session start time.
        assertEquals(session.visitorId + ".104700", tooLong.getParam("wt.vt_sid"));

        // A new tracker built on the same ConfigStore restores the visitor id and the last session
        // start.
        SessionTracker restarted = new SessionTracker(RuntimeEnvironment.getApplication(), (ConfigStore) dc.config);
        assertEquals(session.visitorId, restarted.visitorId);
        assertEquals(104700, restarted.sessionStart);
    }

    /**
     * Builds an event that carries only a wt.ets time, which is what applySessionParams reads.
     */
    static AnalyticsEvent at(long time) {
        AnalyticsEvent e = new AnalyticsEvent();
        e.putParam("wt.ets", String.valueOf(time));
        return e;
    }

    @Test
    public void commandsTakeOverASessionAndApplySettings() throws Exception {
        DataCollector dc = start(50);
        int[] flushes = new int[1];
        // Counts every EventNotifier notification raised while the commands run; three are
        // expected in all.
        EventNotifier.getInstance().addObserver((o, arg) -> flushes[0]++);
        CommandTask take = command(dc, "setSessionInfo");
        take.params = new AnalyticsEvent();
        take.params.putParam("ora_vtid", "web-visitor");
        // ora_vt_f_tlh is taken in seconds and becomes lastEvent 1700000100000, while ora_vtvs is
        // already in milliseconds and is kept as sessionStart.
        take.params.putParam("ora_vt_f_tlh", "1700000100");
        take.params.putParam("ora_vtvs", "1700000000000");
        // setSessionInfo returns null and replaces visitor id, last event and session start on the
        // session it was given.
        assertNull(take.call());
        SessionTracker session = (SessionTracker) dc.session;
        assertEquals("web-visitor", session.visitorId);
        assertEquals(1700000100000L, session.lastEvent);
        assertEquals(1700000000000L, session.sessionStart);

        CommandTask set = command(dc, "setConfigSetting");
        set.name = "ora_dc_http_thread_count";
        set.value = "16";
        // 16 is rejected: call returns a Pair of the name and 2, and the setting is left alone; 4
        // is accepted, call returns null and the value is stored.
        assertEquals(new Pair<>("ora_dc_http_thread_count", 2), set.call());
        set.value = "4";
        assertNull(set.call());
        assertEquals(4, ConfigKey.HTTP_THREAD_COUNT.getInt());
        // EventNotifier is a singleton, so the observer is removed before it can count in later
        // tests.
        EventNotifier.getInstance().deleteObservers();
        assertEquals(3, flushes[0]);
    }

    /**
     * Wires session and configStore into the task directly instead of going through the collector.
     */
    static CommandTask command(DataCollector dc, String name) {
        CommandTask task = new CommandTask();
        task.command = name;
        task.session = (SessionTracker) dc.session;
        task.configStore = (ConfigStore) dc.config;
        return task;
    }

    @Test
    public void crashesAreStoredAsErrorEventsAndPassedOn() throws Exception {
        // The test installs its own default handler and restores the original in finally.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        try {
            // With automatic errors enabled, start installs a default handler that wraps the one
            // set just above.
            start(50, "ora_dc_error_auto_enabled", "true");
            RuntimeException crash = new RuntimeException("boom");
            // The collector's handler stores an error event and passes the crash on to the handler
            // it wrapped.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passedOn[0]);
            // The stored event is read straight from eventDatabase, since nothing has been sent.
            AnalyticsEvent stored = (AnalyticsEvent) ((EventManager) DataCollector.getInstance().eventManager).eventDatabase.loadEvents(10).events.firstEntry().getValue();
            assertEquals("/application/error", stored.getParam("dcsuri"));
            assertEquals("boom", stored.getParam("wt.err"));
            assertTrue(stored.getParam("stackTrace").contains("RuntimeException: boom"));

            // A crash before the collector exists is still passed on.
            DataCollector dc = DataCollector.instance;
            // With no collector instance the handler throws IllegalStateException, yet the crash
            // still reaches the wrapped handler; the instance is put back so @After can shut it
            // down.
            DataCollector.instance = null;
            passedOn[0] = null;
            assertThrows(IllegalStateException.class, () -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash));
            DataCollector.instance = dc;
            assertSame(crash, passedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void lifecycleEventsAreSentForEnabledKeysOnly() throws Exception {
        // Only the app-start and activity keys are on, and battery 10 keeps everything in the
        // store to be read below.
        start(10, "ora_dc_app_start_auto_enabled", "true", "ora_dc_activity_auto_enabled", "true");
        Robolectric.buildActivity(Activity.class).setup();
        drain();
        List<String> uris = new ArrayList<>();
        for (Object e : ((EventManager) DataCollector.getInstance().eventManager).eventDatabase.loadEvents(10).events.values()) {
            uris.add(((AnalyticsEvent) e).getParam("dcsuri"));
        }
        // Events are stored in this order, and only the start and resume activity events appear.
        assertEquals(Arrays.asList("/application/start", "/activity/start", "/activity/resume"), uris);
    }
}
