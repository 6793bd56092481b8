// Stand-in for AndroidX Room InvalidationTracker and the RoomDatabase it watches.
package app.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.CancellationSignal;

import app.diagnostics.Diagnostics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class InvalidationTracker {
    public final RoomDb database;
    public final AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    public final Map<Object, InvalidationObserver> observerMap = new LinkedHashMap<>();
    public SQLiteStatement cleanupStatement;

    public InvalidationTracker(RoomDb database) { this.database = database; }

    /** False while the database is closed; compiles the cleanup statement on first use. */
    public boolean ensureInitialized() {
        SQLiteDatabase db = database.openHelper().writableDb();
        // This stub answers true for any open database; Room also returns false until its own
        // tracker initialization has run.
        if (!db.isOpen()) return false;
        if (cleanupStatement == null) {
            cleanupStatement = db.compileStatement("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1");
        }
        return true;
    }

    public static class RoomDb {
        public final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
        private final OpenHelper openHelper;

        public RoomDb(SQLiteDatabase db) { openHelper = () -> db; }

        public OpenHelper openHelper() { return openHelper; }

        /**
         * Room first asserts it is not on the main thread; this stub runs the raw SQL without that
         * check.
         */
        public Cursor query(Diagnostics query, CancellationSignal signal) {
            return openHelper.writableDb().rawQuery(query.sql, null, signal);
        }
    }

    public interface OpenHelper {
        SQLiteDatabase writableDb();
    }
}
