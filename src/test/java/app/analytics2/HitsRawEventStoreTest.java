/*
 * Covers four uses of RawEventStore, each chosen by its constructor: a monitoring sampler over
 * SharedPreferences, a parsed raw event value, a pending-result callback that records elapsed
 * time, and a pager over the raw_events table. Each test builds the store with the arguments for
 * one use and checks only that use's effects, whether on preferences, fields, a latch or database
 * rows.
 */
package app.analytics2;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import app.config.PreferencesHolder;
import app.config.RawEventStore;
import app.config.ServiceConfig;
import app.measurement.AppMeasurementService;
import app.measurement.EventDatabase;
import app.measurement.RawEventEntry;
import app.measurement.ServiceLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The four roles of app.config.RawEventStore. */
@RunWith(RobolectricTestRunner.class)
public class HitsRawEventStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void monitoringSampleAndReset() {
        SharedPreferences prefs = context.getSharedPreferences("measurement", Context.MODE_PRIVATE);
        RawEventStore store = new RawEventStore(new PreferencesHolder(prefs, new ServiceConfig(new Object())), 1000L);
        // recordSample writes the value, the count and the start time under monitoring: keys.
        store.recordSample("a");
        assertEquals("a", prefs.getString("monitoring:value", null));
        assertEquals(1, prefs.getLong("monitoring:count", 0));
        assertTrue(prefs.getLong("monitoring:start", 0) > 0);
        // A null sample raises the count to 2, and the stored value may be either the old one or
        // empty, so both are accepted.
        store.recordSample(null);
        assertEquals(2, prefs.getLong("monitoring:count", 0));
        assertTrue(Set.of("a", "").contains(prefs.getString("monitoring:value", null)));
        // resetMonitoring removes the count and value keys rather than zeroing them.
        store.resetMonitoring();
        assertFalse(prefs.contains("monitoring:count"));
        assertFalse(prefs.contains("monitoring:value"));
    }

    @Test
    public void eventValueAndPendingResult() throws Exception {
        // The name arrives containing a backslash-n sequence that the constructor strips, giving
        // "name". An empty extra leaves owner null, which prints as "null".
        RawEventStore event = new RawEventStore("na\\nme", "");
        assertNull(event.owner);
        assertEquals("RawEvent{name='name', extra='null', timestamp=" + event.position + "}", event.toString());
        // The same stripping applies to the extra, which becomes owner.
        assertEquals("ex", new RawEventStore("n", "e\\nx").owner);

        PendingResult pending = new PendingResult();
        CountDownLatch latch = new CountDownLatch(1);
        HashMap<String, Object> map = new HashMap<>();
        // The callback starts from a timestamp 50 ms in the past. onResult counts the latch down,
        // stores the map on PendingResult and records the elapsed time. The exact 50 relies on the
        // clock not advancing between the two reads.
        new RawEventStore(pending, latch, SystemClock.elapsedRealtime() - 50).onResult(map);
        assertEquals(0, latch.getCount());
        assertSame(map, pending.result);
        assertEquals(50, pending.elapsed);
    }

    @Test
    public void rawEventsPagedAndParsed() {
        EventDatabase db = new EventDatabase(context, new AppMeasurementService(new ServiceLogger()));
        byte[] valid = {0x12, 0x01, 'x', 0x18, 0x05};
        // Four rows are inserted: two parseable rows and one unparseable row for app1, plus one
        // app2 row that the store must ignore.
        long first = insert(db, "app1", "first", 100, valid, 0);
        insert(db, "app1", "broken", 200, new byte[]{0x12, 0x05, 'a'}, 0);
        long third = insert(db, "app1", "third", 300, valid, 1);
        insert(db, "app2", "other", 400, valid, 0);

        RawEventStore store = new RawEventStore(db, "app1");
        // The broken row is skipped with a logged data-loss message and app2 is filtered out. Rows
        // come back in row id order, and position advances to the last row read.
        List<RawEventEntry> rows = store.loadRawEvents();
        assertEquals(2, rows.size());
        assertEquals(first, rows.get(0).rowId);
        assertEquals("first", rows.get(0).event.name);
        assertEquals(100, rows.get(0).event.timestamp);
        assertEquals(7, rows.get(0).metadataFingerprint);
        assertFalse(rows.get(0).realtime);
        assertTrue(rows.get(1).realtime);
        assertEquals(third, store.position);
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.startsWith("Data loss. Failed to merge raw event.")));
        // A second call starts after the saved position, so nothing is left to return.
        assertTrue(store.loadRawEvents().isEmpty());

        // A store built with 250 returns only the row whose timestamp, 300, lies past that value.
        List<RawEventEntry> later = new RawEventStore(db, "app1", 250).loadRawEvents();
        assertEquals(1, later.size());
        assertEquals("third", later.get(0).event.name);
        db.close();
    }

    /**
     * Inserts one raw_events row with a fixed metadata fingerprint of 7 and returns its row id,
     * which the paging checks compare against.
     */
    private static long insert(EventDatabase db, String app, String name, long ts, byte[] data, int realtime) {
        ContentValues v = new ContentValues();
        v.put("app_id", app);
        v.put("name", name);
        v.put("timestamp", ts);
        v.put("metadata_fingerprint", 7);
        v.put("data", data);
        v.put("realtime", realtime);
        return db.getDatabase().insertOrThrow("raw_events", null, v);
    }
}
