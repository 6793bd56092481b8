/*
 * Keeps analytics events in an SQLite table named "events", one row per event with its parameters
 * stored as a JSON string. saveEvent serializes the parameters inside a transaction. loadEvents
 * reads rows oldest first up to a limit, rebuilds AnalyticsEvent objects, and collects them keyed
 * by row id in a ConstraintsTracker. Both methods use the one writable database opened by the
 * constructor.
 */
package app.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import json.JsonUtils;
import util.ConstraintsTracker;

// Stores analytics events in a local SQLite database.
public final class EventDatabase extends SQLiteOpenHelper {

    public final SQLiteDatabase database;
    public final Context context;

    public EventDatabase(final Context context) {
        // The database file is "ora.db" at schema version 1. Calling getWritableDatabase here
        // creates the file and runs onCreate on first use, on the constructing thread.
        super(context, "ora.db", null, 1);
        this.context = context;
        this.database = this.getWritableDatabase();
    }


    // Loads up to the given number of persisted events, oldest first.
    public final ConstraintsTracker loadEvents(final long limit) {


        Cursor cursor = null;
        final ConstraintsTracker eventData = new ConstraintsTracker(this.context, 8);

        try {
            // Query the database events table.
            cursor = this.database.query("events",null,null,null,null,null, "createdTime", String.valueOf(limit));

            // Create an event object of each persisted entry.
            while (cursor.moveToNext()) {
                final AnalyticsEvent event = new AnalyticsEvent();
                final long eventId = cursor.getLong(cursor.getColumnIndex("EventId"));


                try {
                    final String eventBody = cursor.getString(cursor.getColumnIndex("EventBody"));
                    final JSONObject json = new JSONObject(eventBody);
                    final Iterator<String> iterator = json.keys();

                    while (iterator.hasNext()) {
                        final String key = iterator.next();
                        // Each stored value is expected to be a string. Any other JSON type throws
                        // ClassCastException, which the JSONException handler does not catch.
                        final String value = (String) json.get(key);
                        event.putParam(key,value);
                    }
                } catch (JSONException ex) {
                    // A body that fails to parse keeps whatever parameters were read before the
                    // failure. If there are none, the check below skips the row.
                    Log.e("ORAEventDatabaseAccesso", "JSONException: Unable to parse json ", ex);
                }

                // Just move to the next record to read if the event contains no data values.
                if (event.params.size() == 0) {
                    continue;
                }


                eventData.events.put(eventId, event);
            }

        } finally {
            // The cursor is closed even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        } return eventData;
    }


    // Writes an event to the database.
    public final void saveEvent(final AnalyticsEvent event) {
        final ContentValues values = new ContentValues();
        final SQLiteDatabase db = this.database;
        db.beginTransaction();

        JSONObject eventObject = JsonUtils.toJsonObject(event.params);
        values.put("EventBody", eventObject.toString());

        // insert returns -1 on failure. The transaction then ends without being marked successful,
        // so it rolls back before the exception is thrown. EventId and createdTime are filled in
        // by the column defaults.
        if (-1L == db.insert("events",null, values)) {
            db.endTransaction();
            throw new IllegalStateException("Unable to insert parameter into database.");
        } else {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }

    // Called when the database is created.
    public final void onCreate(final SQLiteDatabase dbToCreate) {
        dbToCreate.execSQL("CREATE TABLE IF NOT EXISTS events (EventId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, EventBody BLOB, createdTime DATETIME DEFAULT CURRENT_TIMESTAMP);");
    }

    // Called when the database upgrades.
    public final void onUpgrade(final SQLiteDatabase db, final int version, final int newVersion) {

    }


}
