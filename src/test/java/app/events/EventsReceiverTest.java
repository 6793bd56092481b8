/*
 * EventReceiver takes its behaviour from its constructor: an int mode with a target object, or a
 * context alone for relaying events. Each test builds a receiver for one mode, drives onReceive
 * with crafted intents or with null, and then checks the target's fields, static recorders or
 * Robolectric shadows. Static switches such as FlagsHolder.enabled and FeatureFlags.TRIGGER_URIS
 * are set back after use, and EventLogger.logged is cleared first because it persists across
 * tests.
 */
package app.events;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import app.analytics2.EventDispatcher;
import app.analytics2.EventQueue;
import app.analytics2.TrackerInstance;
import app.config.MeasurementHelper;
import app.instance.InstanceRef;
import diagnostics.Logs;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import measurement.FeatureFlags;
import measurement.MeasurementHost;
import measurement.TriggerRecord;
import org.robolectric.shadows.ShadowLog;
import app.media.FlagsHolder;
import com.facebook.CustomTabActivity;
import com.facebook.CustomTabMainActivity;
import java.util.ArrayList;
import java.util.List;
import logging.EventLogger;
import messaging.MessageHandler;
import monitor.SignalMonitor;
import network.NetworkStateReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import referrer.ReferrerParser;

@RunWith(RobolectricTestRunner.class)
public class EventsReceiverTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * A receiver built from a context alone relays events to EventLogger. It prefixes the event
     * name with "bf_" and rewrites the key " my.key! " to "my-key".
     */
    @Test public void boltsEventReloggedAndUnregistered() {
        EventLogger.logged.clear();
        EventReceiver r = new EventReceiver(ctx);
        Bundle args = new Bundle();
        args.putString(" my.key! ", "v");
        Intent i = new Intent().putExtra("event_name", "open").putExtra("event_args", args);
        r.onReceive(ctx, i);
        assertEquals("bf_open", EventLogger.logged.get(0).first);
        assertEquals("v", EventLogger.logged.get(0).second.getString("my-key"));
        FlagsHolder.enabled = false;
        // With FlagsHolder disabled this delivery is dropped.
        r.onReceive(ctx, i);
        FlagsHolder.enabled = true;
        args.putInt("n", 1); // a non-string value: the receiver is shielded from then on
        r.onReceive(ctx, new Intent().putExtra("event_name", "x").putExtra("event_args", args));
        r.onReceive(ctx, i);
        // Only the first delivery was logged. The disabled call, the bundle carrying an int, and
        // every later delivery were all dropped.
        assertEquals(1, EventLogger.logged.size());
        EventReceiver fresh = new EventReceiver(ctx);
        broadcast.LocalBroadcastRegistry.getInstance(ctx).receivers.add(fresh);
        // finalize removes the receiver from the local broadcast registry.
        fresh.finalize();
        assertFalse(broadcast.LocalBroadcastRegistry.getInstance(ctx).receivers.contains(fresh));
    }

    @Test public void customTabClosedAndRedirected() {
        CustomTabActivity tab = Robolectric.buildActivity(CustomTabActivity.class).create().get();
        // Mode 1 finishes the custom-tab activity whatever the intent holds.
        new EventReceiver(1, tab, false).onReceive(ctx, new Intent());
        assertTrue(tab.isFinishing());

        CustomTabMainActivity main = Robolectric.buildActivity(CustomTabMainActivity.class).create().get();
        // Mode 2 restarts the main activity with the refresh action, the original URL extra, and
        // the clear-top and single-top flags.
        new EventReceiver(main, 2).onReceive(ctx, new Intent().putExtra("CustomTabMainActivity.extra_url", "fbconnect://cct.x"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("CustomTabMainActivity.action_refresh", next.getAction());
        assertEquals("fbconnect://cct.x", next.getStringExtra("CustomTabMainActivity.extra_url"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }

    @Test public void connectivityAndRadioUpdates() {
        MeasurementHelper h = new MeasurementHelper();
        MessageHandler handler = new MessageHandler(Looper.getMainLooper());
        h.dispatcher.handler = handler;
        EventReceiver r = new EventReceiver(3, h, false);
        Intent radio = new Intent("com.google.analytics.RADIO_POWERED");
        // Mode 3 marks the helper disconnected when the intent carries EXTRA_NO_CONNECTIVITY.
        r.onReceive(ctx, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        assertFalse(h.connected);
        // A radio-powered intent received while disconnected queues no dispatch message.
        r.onReceive(ctx, radio);
        assertFalse(handler.hasMessages(1, MeasurementHelper.DISPATCH_TOKEN));
        r.onReceive(ctx, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(h.connected);
        // Even when connected, a radio intent carrying the T2.d extra set to true queues nothing,
        // while a plain one queues message 1 with DISPATCH_TOKEN.
        r.onReceive(ctx, new Intent(radio).putExtra("T2.d", true));
        assertFalse(handler.hasMessages(1, MeasurementHelper.DISPATCH_TOKEN));
        r.onReceive(ctx, radio);
        assertTrue(handler.hasMessages(1, MeasurementHelper.DISPATCH_TOKEN));
    }

    @Test public void watcherForwardingAndRefresh() {
        Object[] value = {"a"};
        List<Object> changes = new ArrayList<>();
        // Mode 4 reads the monitored value on each delivery and reports only changes, so reading
        // a, a, b gives [a, b]. A null intent is accepted.
        EventReceiver watch = new EventReceiver(4, new SignalMonitor(() -> value[0], changes::add), false);
        watch.onReceive(ctx, null);
        watch.onReceive(ctx, null);
        value[0] = "b";
        watch.onReceive(ctx, null);
        assertEquals(List.of("a", "b"), changes);

        List<Intent> got = new ArrayList<>();
        Intent i = new Intent("x");
        // Modes 5 and 6 pass the intent to the IntentHandler or call refresh on the Refreshable.
        new EventReceiver(5, (intents.IntentHandler) got::add, false).onReceive(ctx, i);
        new EventReceiver(6, (ui.Refreshable) () -> got.add(null), false).onReceive(ctx, i);
        assertEquals(java.util.Arrays.asList(i, null), got);
    }

    @Test public void trackerProcessesQueueWhenConnected() throws Exception {
        CountDownLatch sent = new CountDownLatch(1);
        EventDispatcher d = new EventDispatcher(ctx, new EventQueue(null), task -> sent.countDown());
        TrackerInstance tracker = new TrackerInstance();
        tracker.eventHandler = new TrackerInstance.EventHandler(d);
        EventReceiver r = new EventReceiver(7, new InstanceRef(tracker), false);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, mode 7 must not send anything, and the 200 ms wait confirms that
        // no dispatch task ran.
        shadowOf(cm).setActiveNetworkInfo(null);
        r.onReceive(ctx, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(sent.await(200, TimeUnit.MILLISECONDS));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once a connected Wi-Fi network is active, the same intent makes the dispatcher run its
        // task. The receiver also logs the action it received.
        r.onReceive(ctx, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        assertTrue(Logs.logger.lines.contains("onReceive() action=" + ConnectivityManager.CONNECTIVITY_ACTION + " "));
    }

    @Test public void measurementAppReceiverActions() throws Exception {
        MeasurementHost host = new MeasurementHost(ctx);
        EventReceiver r = new EventReceiver(9, host, false);
        // A pending trigger is queued before the deliveries, so the count checked below shows
        // whether it was processed.
        host.consentController.pendingTriggers().add(new TriggerRecord(1, 5L));
        // A null intent and an unknown action are logged at warning level, 5, and otherwise
        // ignored.
        r.onReceive(ctx, null);
        r.onReceive(ctx, new Intent("other"));
        r.onReceive(ctx, new Intent("com.google.android.gms.measurement.TRIGGERS_AVAILABLE"));
        // The flag is switched on only around the second triggers notice. Across both notices only
        // one debug line is logged and one trigger is processed.
        FeatureFlags.TRIGGER_URIS.value = true;
        try {
            r.onReceive(ctx, new Intent("com.google.android.gms.measurement.TRIGGERS_AVAILABLE"));
        } finally {
            FeatureFlags.TRIGGER_URIS.value = false;
        }
        r.onReceive(ctx, new Intent("com.google.android.gms.measurement.BATCHES_AVAILABLE"));
        // Waiting on a no-op task submitted to the same executor lets the check follow the work
        // queued there earlier.
        host.scheduler.executor.submit(() -> {}).get();
        assertEquals(1, host.consentController.processedTriggers.size());
        List<String> fa = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FA")) fa.add(i.type + " " + i.msg);
        assertEquals(List.of("5 App receiver called with null intent", "5 App receiver called with unknown action",
                "3 App receiver notified triggers are available", "3 [sgtm] App Receiver notified batches are available"), fa);
    }

    @Test public void networkType() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkStateReporter rep = new NetworkStateReporter();
        EventReceiver r = new EventReceiver(8, rep, false);
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE));
        // Each row holds the connection type, the mobile subtype and the expected reported value:
        // Wi-Fi gives 2, EDGE 3, UMTS 4, Ethernet 7 and LTE 5.
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, 0, 2}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 3},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 4}, {ConnectivityManager.TYPE_ETHERNET, 0, 7},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 5}};
        for (int[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, NetworkInfo.State.CONNECTED));
            r.onReceive(ctx, null);
            // The update is applied on the main looper, so the looper must be idled before reading
            // networkType.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], rep.networkType);
        }
        tm.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA));
        r.onReceive(ctx, null);
        shadowOf(Looper.getMainLooper()).idle();
        // An LTE network with the NR NSA display override reports 10 instead of 5.
        assertEquals(10, rep.networkType);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the value becomes 1 right away, without idling the looper.
        r.onReceive(ctx, null);
        assertEquals(1, rep.networkType);
    }

    @Test public void hdmiAudioPlugUpdate() {
        ReferrerParser p = new ReferrerParser();
        EventReceiver r = new EventReceiver(10, p, false);
        Intent plug = new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1)
                .putExtra(AudioManager.EXTRA_ENCODINGS, new int[] {2, 5}).putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 6);
        // Mode 10 counts a change only when the HDMI capabilities differ, so an identical second
        // plug intent adds nothing.
        r.onReceive(ctx, plug);
        r.onReceive(ctx, plug);
        assertEquals(6, p.capabilities.maxChannelCount);
        assertEquals(1, p.changes);
        // A plug intent without extras differs from the stored capabilities and counts as a second
        // change.
        r.onReceive(ctx, new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        assertEquals(2, p.changes);
    }
}
