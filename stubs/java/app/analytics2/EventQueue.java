// Stand-in for the attribution SDK's persistent hit queue (SQLite backed).
package app.analytics2;

import android.content.ContentValues;
import android.database.Cursor;

public class EventQueue {
    public final Storage storage;

    public EventQueue(EventDbHelper helper) { storage = new Storage(helper); }

    public static class Storage {
        public final EventDbHelper helper;

        Storage(EventDbHelper helper) { this.helper = helper; }

        public void add(String json) {
            ContentValues values = new ContentValues();
            values.put("value", json);
            helper.getWritableDatabase().insert("events", null, values);
        }

        public String peek() {
            try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT value FROM events ORDER BY _id LIMIT 1", null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }
    }
}
