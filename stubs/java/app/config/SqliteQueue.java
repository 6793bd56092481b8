// Stand-in for the attribution SDK's SQLite queue operations.
package app.config;

import android.database.sqlite.SQLiteDatabase;

public class SqliteQueue {
    public static void removeFirst(SQLiteDatabase db) {
        db.execSQL("DELETE FROM events WHERE _id = (SELECT MIN(_id) FROM events)");
    }
}
