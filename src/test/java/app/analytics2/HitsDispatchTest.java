/*
 * Checks how analytics hits answer server responses and how DispatchTask drives its three jobs:
 * reporting a licence status, handing a network response to a receiver, and finishing a wakeful
 * service intent. Status reports are captured through sink, which puts every RawEventStore into
 * the blocking queue sent. nextStatus takes them off with a timeout, and a test that expects no
 * report polls briefly and asserts null. One test instead runs a real tracker against a
 * LocalServer and checks over HTTP that a sent session start is followed by a status event.
 */
package app.analytics2;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.config.ConfigHandler;
import app.config.RawEventStore;
import callbacks.DefaultCallback;
import callbacks.LicenseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import measurement.MeasurementLogger;
import measurement.MeasurementServiceHelper;
import measurement.NetworkRequest;
import measurement.NetworkResponseReceiver;
import measurement.ServiceCallbacks;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;
import tasks.BackgroundTask;

/** The hits' callbacks and the three jobs of app.analytics2.DispatchTask, with the licence status check. */
@RunWith(RobolectricTestRunner.class)
public class HitsDispatchTest {
    /**
     * Events are added from callback and background threads, and the blocking queue lets tests
     * wait for a report instead of sleeping.
     */
    private final LinkedBlockingQueue<RawEventStore> sent = new LinkedBlockingQueue<>();
    private final EventSink sink = sent::add;

    /**
     * Waits up to five seconds for the next captured event and requires it to be the licensing
     * status. It then parses the event's owner field, which holds the status as a JSON string.
     */
    private JSONObject nextStatus() throws Exception {
        RawEventStore event = sent.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals("__LicensingStatus", event.key);
        return new JSONObject((String) event.owner);
    }

    @Test
    public void hitsAndSessionStartLicenceCheck() throws Exception {
        EventHit event = new EventHit(5L);
        assertEquals("EVENT", event.type);
        assertEquals("/event", event.path());
        assertFalse(event.immediate);
        // Plain events use the default callback, where 200 counts as handled and 500 does not.
        assertTrue(event.callback() instanceof DefaultCallback);
        assertTrue(event.callback().onResponse(sink, 200, ""));
        assertFalse(event.callback().onResponse(sink, 500, ""));

        SessionStartHit start = new SessionStartHit(6L);
        assertEquals("SESSION_START", start.type);
        assertEquals("/start", start.path());
        assertTrue(start.immediate);
        HitCallback callback = start.callback();
        // A failed session start answers false and starts no licence check, which the short empty
        // poll confirms.
        assertFalse(callback.onResponse(sink, 503, ""));
        assertNull(sent.poll(200, TimeUnit.MILLISECONDS));
        assertTrue(callback.onResponse(sink, 200, "discoveryloyalty.gha"));
        // The licensing service refuses (NOT_LICENSED = 1): no retry, the status is reported once.
        assertEquals("1", nextStatus().getString("responseCode"));
        // The refused check counted exactly one attempt on the hit.
        assertEquals(1, start.eventCount);
        assertNull(sent.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void sentSessionStartIsFollowedByTheLicenceStatusEvent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start(0);
        try {
            // The tracker is wired by hand: it is marked initialized, pointed at the local server,
            // given a queue backed by its own database file and a single-thread dispatcher, and
            // then installed as the singleton.
            TrackerInstance tracker = new TrackerInstance();
            tracker.initialized = true;
            tracker.config.endpoint = server.url();
            EventQueue queue = new EventQueue(new EventDbHelper(app, "hits.db"));
            tracker.eventHandler = new TrackerInstance.EventHandler(new EventDispatcher(app, queue, Executors.newSingleThreadExecutor()));
            TrackerInstance.instance = tracker;
            // The batch manager singleton is cleared, so this dispatch runs with no batch manager
            // installed.
            BatchManager.instance = null;
            tracker.eventHandler.enqueue(new SessionStartHit(1L));
            // Waits up to 5000 ms for one request on /event. The status travels on the event path,
            // while the hit itself went to /start exactly once.
            LocalServer.Received status = server.await("/event", 1, 5000);
            assertNotNull(status);
            assertEquals(1, server.requests("/start").size());
            // On the wire the event name sits under "n" and its payload under "e", and the payload
            // is itself a JSON string.
            JSONObject body = new JSONObject(status.body);
            assertEquals("__LicensingStatus", body.getString("n"));
            assertEquals("1", new JSONObject(body.getString("e")).getString("responseCode"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void licenceStatusRetriesUntilTheLimit() throws Exception {
        SessionStartHit start = new SessionStartHit(1L);
        // The listener's BackgroundTask carries the hit through ConfigHandler and reports into
        // sink.
        LicenseListener listener = new LicenseListener(new BackgroundTask(7, new ConfigHandler(start, 11), sink, "pkg", true));
        // A server failure is fetched again (no wait on the first retry); the service then refuses.
        new DispatchTask(listener, 4, "data", "sig").run();
        // Only one status arrives across both fetches, namely the final refusal, and the attempt
        // count rises to 1.
        assertEquals("1", nextStatus().getString("responseCode"));
        assertEquals(1, start.eventCount);
        // Once three attempts were counted, a retryable code is reported as it is.
        start.eventCount = 3;
        // 257 is retryable here, but with eventCount already at 3 it is reported together with its
        // signed data and signature, and the count stays at 3.
        new DispatchTask(listener, 257, "data", "sig").run();
        JSONObject status = nextStatus();
        assertEquals("257", status.getString("responseCode"));
        assertEquals("data", status.getString("signedData"));
        assertEquals("sig", status.getString("signature"));
        assertEquals(3, start.eventCount);
    }

    @Test
    public void networkResponseAndWakefulCompletion() {
        List<Object> got = new ArrayList<>();
        IOException error = new IOException("x");
        byte[] body = {1, 2};
        // With a NetworkRequest target, DispatchTask hands the status, exception and body to the
        // receiver unchanged; the fifth argument is null here.
        new DispatchTask(new NetworkRequest((NetworkResponseReceiver) (status, e, b) -> got.addAll(List.of(status, e, b))), 404, error, body, null).run();
        assertEquals(List.of(404, error, body), got);

        // In this stub service, stopSelfResult succeeds only for start id 7, and
        // completeWakefulIntent records each intent it receives.
        class Service extends ContextWrapper implements ServiceCallbacks {
            final List<Intent> completed = new ArrayList<>();
            Service(Context base) { super(base); }
            public boolean stopSelfResult(int startId) { return startId == 7; }
            public void completeWakefulIntent(Intent intent) { completed.add(intent); }
        }
        Service service = new Service(RuntimeEnvironment.getApplication());
        Intent intent = new Intent("upload");
        // With start id 6, stopSelfResult returns false, so the wakeful intent is left incomplete.
        new DispatchTask(new MeasurementServiceHelper(service), 6, new MeasurementLogger(), intent).run();
        assertTrue(service.completed.isEmpty());
        // Id 7 stops the service, and only then is the intent completed, exactly once.
        new DispatchTask(new MeasurementServiceHelper(service), 7, new MeasurementLogger(), intent).run();
        assertEquals(List.of(intent), service.completed);
    }
}
