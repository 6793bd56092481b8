/*
 * Tests DispatchTask against the attribution tracker's event queue and batch sender, using a
 * LocalServer as the endpoint. setUp installs a fresh TrackerInstance as the static instance
 * pointing at that server, opens a queue on a queue.db helper and clears BatchManager.instance,
 * which tearDown clears again. useExecutor chooses where the dispatcher's work runs: Runnable::run
 * runs it inline, while scheduled::add keeps it in a blocking queue for the test to run later.
 * Server replies are switched between 503 and 200 to check what is kept after a failed send and
 * what is dropped after a successful one.
 */
package tasks;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.analytics2.BatchManager;
import app.analytics2.BatchStorage;
import app.analytics2.EventDbHelper;
import app.analytics2.EventDispatcher;
import app.analytics2.EventHit;
import app.analytics2.EventQueue;
import app.analytics2.TrackerInstance;
import app.config.RawEventStore;
import app.events.EventReceiver;
import app.instance.InstanceRef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/** DispatchTask kinds 23-28: the attribution SDK's persistent queue, batch send pass, custom event and network receiver. */
@RunWith(RobolectricTestRunner.class)
public class DispatchAttributionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LinkedBlockingQueue<Runnable> scheduled = new LinkedBlockingQueue<>();
    private LocalServer server;
    private TrackerInstance tracker;
    private EventQueue queue;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed instead of the push tests' fixed port; server.url() supplies the port
        // that results.
        server = LocalServer.start(0);
        tracker = new TrackerInstance();
        tracker.initialized = true;
        tracker.config.endpoint = server.url();
        queue = new EventQueue(new EventDbHelper(app, "queue.db"));
        // The statics are replaced on every test because they persist across tests in one JVM.
        TrackerInstance.instance = tracker;
        BatchManager.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        BatchManager.instance = null;
    }

    private void useExecutor(Executor executor) {
        // The dispatcher is rebuilt around the shared queue, so each test decides inline or
        // deferred execution before sending.
        tracker.eventHandler = new TrackerInstance.EventHandler(new EventDispatcher(app, queue, executor));
    }

    private static EventHit hit(String name) {
        EventHit hit = new EventHit(1000L);
        hit.put("n", name);
        return hit;
    }

    /** Waits up to 5 s for the threads started since {@code before} to end. */
    private static boolean threadsEnd(int before) throws InterruptedException {
        // Polls every 20 ms for at most 250 rounds, about 5 s. Thread.activeCount is an estimate
        // for the whole thread group, so unrelated threads also count.
        for (int i = 0; i < 250 && Thread.activeCount() > before; i++) Thread.sleep(20);
        return Thread.activeCount() <= before;
    }

    @Test
    public void queuedRequestSentAndRemovedOrKeptOnFailure() throws Exception {
        useExecutor(Runnable::run);
        server.respondWith(503);
        // Kind 28 with a hit is expected to store it and make one send; after the 503 the hit
        // stays at the head of storage.
        new DispatchTask(hit("first"), 28).run();
        assertNotNull(queue.storage.peek());
        assertEquals(1, server.requests("/event").size());

        server.respondWith(200);
        // Kind 23 on the dispatcher resends the stored hit; after the 200 it is removed, and the
        // second request carries the same name.
        new DispatchTask(tracker.eventHandler.dispatcher, 23).run();
        assertNull(queue.storage.peek());
        List<LocalServer.Received> sent = server.requests("/event");
        assertEquals(2, sent.size());
        assertEquals("first", new JSONObject(sent.get(1).body).getString("n"));
    }

    @Test
    public void connectivityBroadcastProcessesTheQueue() throws Exception {
        useExecutor(scheduled::add);
        queue.storage.add(hit("waiting").toJsonString());
        // The receiver only schedules work on the executor. Polling with a 5 s timeout returns
        // that task, or null if nothing was scheduled, which would throw NullPointerException.
        new EventReceiver(new InstanceRef(tracker), 7).onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        scheduled.poll(5, TimeUnit.SECONDS).run();
        assertNull(queue.storage.peek());
        assertEquals("waiting", new JSONObject(server.requests("/event").get(0).body).getString("n"));
    }

    @Test
    public void customEventBuiltWithParamsAndEnqueued() throws Exception {
        useExecutor(scheduled::add);
        tracker.config.apiKey = "key";
        tracker.config.appVersion = "2.1";
        tracker.config.customUserId = "user-7";
        tracker.deviceInfo.put("p", "Android");
        RawEventStore event = new RawEventStore("purchase", "");
        // The session starts 2500 ms before the event's position, and that gap is expected to
        // appear as "2.5" in t.
        tracker.session.startTime = event.position - 2500;
        new DispatchTask(event, 27).run();
        // Two events are enqueued and only the head is inspected; it carries seq 1, and the
        // session sequence ends at 2.
        new DispatchTask(new RawEventStore("refund", "{\"is_revenue_event\":true,\"r\":1}"), 27).run();

        JSONObject first = new JSONObject(queue.storage.peek());
        assertEquals("EVENT", first.getString("__TYPE__"));
        assertEquals("purchase", first.getString("n"));
        // An empty parameter string is expected to become an object holding only is_revenue_event
        // set to false.
        assertEquals("{\"is_revenue_event\":false}", first.getString("e"));
        assertEquals("2.5", first.getString("t"));
        assertEquals("1", first.getString("seq"));
        assertEquals("2.1", first.getString("av"));
        assertEquals("user-7", first.getString("custom_user_id"));
        assertEquals("key", first.getString("a"));
        assertEquals("Android", first.getString("p"));
        assertEquals(2L, tracker.session.sequence);

        // With a BatchManager installed, kind 27 may start threads; the test only checks that
        // every thread started since the count ends within 5 s.
        BatchManager.instance = new BatchManager(new BatchStorage());
        int threads = Thread.activeCount();
        new DispatchTask(new RawEventStore("batched", ""), 27).run();
        assertTrue(threadsEnd(threads));
    }

    @Test
    public void sendPassSendsEventsBeforeCutoffAndForgetsSentOnes() throws Exception {
        BatchStorage storage = new BatchStorage();
        // sendId 3 acts as the cutoff: the event with send_id 1 is below it and gets sent, while
        // the one with send_id 5 is never sent. That gives two requests in total, one per pass.
        storage.sendId = 3;
        BatchManager manager = new BatchManager(storage);
        String early = "{\"send_id\":1}", late = "{\"send_id\":5}";
        for (String key : new String[]{early, late}) {
            manager.events.put(key, hit(key));
            storage.store.entries.put(key, key);
        }
        server.respondWith(503);
        int threads = Thread.activeCount();
        DispatchTask pass = new DispatchTask(manager, 25);
        pass.run();
        // After the 503 nothing is forgotten, so the same pass object can simply be run again.
        assertEquals(2, manager.events.size());

        server.respondWith(200);
        pass.run();
        // Only the sent event is removed, from both the in-memory map and the stored entries.
        assertEquals(List.of(late), new ArrayList<>(manager.events.keySet()));
        assertEquals(List.of(late), new ArrayList<>(storage.store.entries.keySet()));
        assertEquals(2, server.requests("/event").size());
        // Both semaphores are back to one permit, so each pass released what it took, including
        // the failed one.
        assertEquals(1, manager.sendLock.availablePermits());
        assertEquals(1, manager.lock.availablePermits());
        assertTrue(threadsEnd(threads));
    }
}
