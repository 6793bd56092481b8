/*
 * Runs DispatchTask against database, map, RPC, connection, app set id and callback objects, one
 * test per group of kinds. Each test builds its target directly, runs the task on the test thread
 * and checks fields, table rows, logs or preferences. The map test uses a local Binder whose
 * onTransact records each transaction code and the listener binder it receives. It can also throw
 * RemoteException on a chosen code. The last test counts calls in one int array, one slot per
 * target, to check that each target is called exactly once.
 */
package tasks;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import app.appset.AppSetIdStore;
import app.bridge.ObjectRef;
import app.bridge.StateHolder;
import app.config.ResultRelay;
import app.connection.ConnectionManager;
import app.connection.SignInHandler;
import app.maps.MapListenerBinder;
import app.markers.MarkerCollectionManager;
import app.remote.RemoteCallException;
import app.results.ResultSink;
import app.rpc.PendingResponse;
import app.store.InvalidationTracker;
import ui.Refreshable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** DispatchTask kinds 6, 7 and the default, 3 (Room invalidation), 4 (map listeners), 5, 8, 9, 10 (Play services) and 12 (app set id expiry). */
@RunWith(RobolectricTestRunner.class)
public class DispatchServicesTest {

    @Test
    public void invalidatedTablesReadResetAndObserversNotified() {
        // create(null) opens an in-memory database, so nothing carries over between tests.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
        // Tables 1 and 3 are marked invalidated and table 2 is not, so the observer should receive
        // exactly {1, 3}.
        db.execSQL("INSERT INTO room_table_modification_log VALUES (1, 1), (2, 0), (3, 1)");
        InvalidationTracker tracker = new InvalidationTracker(new InvalidationTracker.RoomDb(db));
        Set<Integer> seen = new HashSet<>();
        tracker.observerMap.put("observer", seen::addAll);
        // pendingRefresh is set for the first run and cleared by it; the second run, with table 2
        // marked, therefore reports nothing to the observer.
        tracker.pendingRefresh.set(true);
        new DispatchTask(tracker, 3).run();
        assertEquals(Set.of(1, 3), seen);
        assertFalse(tracker.pendingRefresh.get());
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM room_table_modification_log WHERE invalidated = 1", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
        db.execSQL("UPDATE room_table_modification_log SET invalidated = 1 WHERE table_id = 2");
        seen.clear();
        new DispatchTask(tracker, 3).run();
        assertTrue(seen.isEmpty());
    }

    @Test
    public void fiveMapListenersRegisteredUntilFirstRemoteFailure() {
        List<Integer> codes = new ArrayList<>();
        List<Object> listeners = new ArrayList<>();
        int[] failOn = {0};
        Binder map = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                codes.add(code);
                // The strong binder is cast directly, so every transaction must carry a
                // MapListenerBinder; its listener is compared with the manager by identity.
                listeners.add(((MapListenerBinder) data.readStrongBinder()).listener);
                if (code == failOn[0]) throw new RemoteException();
                return true;
            }
        };
        MarkerCollectionManager manager = new MarkerCollectionManager(
                new MarkerCollectionManager.MapController(new MarkerCollectionManager.MapDelegate(map)));
        new DispatchTask(manager, 4).run();
        // Five registrations in this fixed code order, each passing the manager itself as
        // listener.
        assertEquals(List.of(32, 84, 30, 31, 33), codes);
        assertEquals(5, listeners.stream().filter(l -> l == manager).count());

        codes.clear();
        // Throwing on the second code stops the sequence there: the remaining three are never sent
        // and the failure surfaces as RemoteCallException.
        failOn[0] = 84;
        assertThrows(RemoteCallException.class, () -> new DispatchTask(manager, 4).run());
        assertEquals(List.of(32, 84), codes);
    }

    @Test
    public void rpcTimeoutConnectionTimeoutSignOutAndSignInRequired() {
        PendingResponse response = new PendingResponse();
        new DispatchTask(response, 5).run();
        // A second run must not log again, so exactly one "Rpc" entry is expected.
        new DispatchTask(response, 5).run();
        assertEquals("TIMEOUT", response.exception.getMessage());
        assertEquals(1, ShadowLog.getLogsForTag("Rpc").size());

        ConnectionManager.ApiClient client = new ConnectionManager.ApiClient();
        ConnectionManager manager = new ConnectionManager(client);
        new DispatchTask(manager, 8).run();
        assertTrue(manager.timedOut);
        ObjectRef ref = new ObjectRef();
        ref.value = manager;
        // ObjectRef wraps the manager for kind 9, which is expected to disconnect the client with
        // a reason naming the client class.
        new DispatchTask(ref, 9).run();
        assertFalse(client.connected);
        assertEquals(ConnectionManager.ApiClient.class.getName() + " disconnecting because it was signed out.", client.disconnectReason);

        int[] failed = {-1};
        // failed starts at -1, so a callback that never runs leaves a value that cannot equal the
        // expected code 4.
        new DispatchTask(new SignInHandler(status -> failed[0] = status.errorCode), 10).run();
        assertEquals(4, failed[0]);
    }

    @Test
    public void appSetIdRemovedOnly390DaysAfterLastUse() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = AppSetIdStore.prefs(context);
        // One day in milliseconds, 86,400,000.
        long day = 24L * 3600 * 1000;
        // 389 days is under the 390-day limit, so the id is kept; 391 days is over it, so both
        // keys are removed.
        prefs.edit().putString("app_set_id", "id").putLong("app_set_id_last_used_time", System.currentTimeMillis() - 389 * day).commit();
        new DispatchTask(new AppSetIdStore(context), 12).run();
        assertEquals("id", prefs.getString("app_set_id", null));

        prefs.edit().putLong("app_set_id_last_used_time", System.currentTimeMillis() - 391 * day).commit();
        new DispatchTask(new AppSetIdStore(context), 12).run();
        assertFalse(prefs.contains("app_set_id"));
        assertFalse(prefs.contains("app_set_id_last_used_time"));
    }

    @Test
    public void lazyValueForcedRefreshAndResultDelivered() {
        int[] calls = new int[3];
        // The supplier increments calls[0], so the assertion shows that kind 7 followed by kind 6
        // on the same holder calls it only once.
        StateHolder holder = new StateHolder(() -> ++calls[0]);
        new DispatchTask(holder, 7).run();
        new DispatchTask(holder, 6).run();
        new DispatchTask((Refreshable) () -> calls[1]++, 7).run();
        // ResultRelay is dispatched through the boolean constructor rather than a kind number, and
        // its sink counts in calls[2].
        new DispatchTask(new ResultRelay((ResultSink) () -> calls[2]++), true).run();
        assertArrayEquals(new int[]{1, 1, 1}, calls);
    }
}
