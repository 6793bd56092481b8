/*
 * Plays one of four roles chosen by the constructor and recorded in kind, reusing position, key
 * and owner with a different meaning in each. Kind 0 keeps a one-value random sample of strings in
 * SharedPreferences under keys prefixed with "monitoring". Kind 1 is a name/extra record stamped
 * with its creation time. Kind 2 is a callback that stores a map in a PendingResult and then
 * releases a latch. Kind 3 pages through the raw_events rows of one app id, using position as the
 * last rowid read.
 */
package app.config;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.android.gms.internal.measurement.EventMessage;
import com.google.android.gms.internal.measurement.EventMessageBuilder;
import com.google.android.gms.internal.measurement.MessageBuilder;

import app.analytics2.AppContextHolder;
import app.analytics2.PendingResult;
import app.callback.ResultCallback;
import app.common.Preconditions;
import app.measurement.AppMeasurementService;
import app.measurement.EventDatabase;
import app.measurement.ProtoUtils;
import app.measurement.RawEventEntry;
import app.measurement.ServiceLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public final class RawEventStore implements ResultCallback {
    /**
     * Meaning depends on kind: the positive interval (0), the creation time in ms (1), the start
     * time passed to elapsedSince (2), or the highest rowid read so far (3).
     */
    public long position;
    public final Object key;
    public final Object owner;
    // Selects which of the roles set up by the constructors this instance plays.
    public final int kind;

    public RawEventStore(PreferencesHolder preferencesHolder, long interval) {
        kind = 0;
        owner = preferencesHolder;
        Preconditions.checkNotEmpty("monitoring");
        Preconditions.checkArgument(interval > 0);
        key = "monitoring";
        position = interval;
    }

    /**
     * Each call returns at most 1000 rows with rowid above position, in rowid order, and moves
     * position forward, so repeated calls walk the table; from -1, a first call reads rowids 1 to
     * 1000 and leaves position at 1000.
     */
    public List loadRawEvents() {
        EventDatabase eventDatabase = (EventDatabase) owner;
        ArrayList rows = new ArrayList();
        List result = rows;
        String afterRowId = String.valueOf(position);
        String appId = (String) key;
        Cursor cursor = null;
        try {
            cursor = eventDatabase.getDatabase().query("raw_events", new String[]{"rowid", "name", "timestamp", "metadata_fingerprint", "data", "realtime"}, "app_id = ? and rowid > ?", new String[]{appId, afterRowId}, null, null, "rowid", "1000");
            if (cursor.moveToFirst()) {
                do {
                    long rowId = cursor.getLong(0);
                    long metadataFingerprint = cursor.getLong(3);
                    boolean realtime = false;
                    if (cursor.getLong(5) == 1) {
                        realtime = true;
                    }
                    byte[] blob = cursor.getBlob(4);
                    // Position advances before the blob is parsed, so a row that fails to merge is
                    // skipped for good rather than read again on the next call.
                    if (rowId > position) {
                        position = rowId;
                    }
                    MessageBuilder builder;
                    try {
                        builder = (EventMessageBuilder) ProtoUtils.mergeFrom(EventMessage.newBuilder(), blob);
                    } catch (IOException e) {
                        ServiceLogger serviceLogger = ((AppMeasurementService) eventDatabase.service).logger;
                        AppMeasurementService.ensureInitialized(serviceLogger);
                        serviceLogger.error.log(ServiceLogger.wrapAppId(appId), "Data loss. Failed to merge raw event. appId", e);
                        // Inside do-while, continue jumps to moveToNext, so only this row is
                        // dropped and the loop goes on.
                        continue;
                    }
                    String name = cursor.getString(1);
                    if (name == null) {
                        name = "";
                    }
                    builder.copyOnWrite();
                    ((EventMessage) builder.instance).setName(name);
                    long timestamp = cursor.getLong(2);
                    builder.copyOnWrite();
                    ((EventMessage) builder.instance).setTimestamp(timestamp);
                    rows.add(new RawEventEntry(rowId, metadataFingerprint, realtime, (EventMessage) builder.build()));
                } while (cursor.moveToNext());
            } else {
                // On a SQLiteException result stays as rows, holding whatever was added before the
                // failure.
                result = Collections.emptyList();
            }
        } catch (SQLiteException e) {
            ServiceLogger serviceLogger = ((AppMeasurementService) eventDatabase.service).logger;
            AppMeasurementService.ensureInitialized(serviceLogger);
            serviceLogger.error.log(ServiceLogger.wrapAppId(appId), "Data loss. Error querying raw events batch. appId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * If no start time is stored yet, the sample is reset first; a null value is kept as an empty
     * string.
     */
    public void recordSample(String value) {
        if (((PreferencesHolder) owner).preferences.getLong(((String) key).concat(":start"), 0L) == 0) {
            resetMonitoring();
        }
        if (value == null) {
            value = "";
        }
        // The lock guards the read of count and the write of the new count only for callers using
        // this instance.
        synchronized (this) {
            long count = ((PreferencesHolder) owner).preferences.getLong(((String) key).concat(":count"), 0L);
            if (count > 0) {
                // Clearing the sign bit gives a random value from 0 to Long.MAX_VALUE.
                long randomValue = UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE;
                long newCount = count + 1;
                // Keeps the new value with a probability of about 1 / newCount.
                long threshold = Long.MAX_VALUE / newCount;
                SharedPreferences.Editor edit = ((PreferencesHolder) owner).preferences.edit();
                if (randomValue < threshold) {
                    edit.putString(((String) key).concat(":value"), value);
                }
                edit.putLong(((String) key).concat(":count"), newCount);
                edit.apply();
            } else {
                SharedPreferences.Editor edit = ((PreferencesHolder) owner).preferences.edit();
                edit.putString(((String) key).concat(":value"), value);
                edit.putLong(((String) key).concat(":count"), 1L);
                edit.apply();
            }
        }
    }

    /**
     * Empties the sample and stores the current time as its start; commit writes synchronously,
     * unlike the apply calls in recordSample.
     */
    public void resetMonitoring() {
        ((ServiceConfig) ((PreferencesHolder) owner).config).clock.getClass();
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor edit = ((PreferencesHolder) owner).preferences.edit();
        edit.remove(((String) key).concat(":count"));
        edit.remove(((String) key).concat(":value"));
        edit.putLong(((String) key).concat(":start"), currentTimeMillis);
        edit.commit();
    }

    @Override
    public void onResult(HashMap map) {
        PendingResult pendingResult = (PendingResult) owner;
        // The result and the elapsed time are stored before countDown, so a thread released by the latch sees them.
        pendingResult.result = map;
        // Elapsed time is measured from the start time given to the kind 2 constructor.
        pendingResult.elapsed = AppContextHolder.elapsedSince(position);
        ((CountDownLatch) key).countDown();
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return "RawEvent{name='" + ((String) key) + "', extra='" + ((String) owner) + "', timestamp=" + position + "}";
            default:
                return super.toString();
        }
    }

    public RawEventStore(String name, String extra) {
        kind = 1;
        // "\\n" is the two characters backslash and n, so that text is removed, not newline
        // characters; extra that isEmpty reports as empty becomes null.
        this.key = name.replace("\\n", "");
        this.owner = !AppContextHolder.isEmpty(extra) ? extra.replace("\\n", "") : null;
        this.position = System.currentTimeMillis();
    }

    public RawEventStore(PendingResult pendingResult, CountDownLatch countDownLatch, long startTime) {
        this.kind = 2;
        this.owner = pendingResult;
        this.key = countDownLatch;
        this.position = startTime;
    }

    public RawEventStore(EventDatabase eventDatabase, String appId) {
        this.kind = 3;
        Objects.requireNonNull(eventDatabase);
        this.owner = eventDatabase;
        Preconditions.checkNotEmpty(appId);
        this.key = appId;
        // Rowids are not below zero, so with -1 the first load starts from the lowest rowid for
        // the app.
        this.position = -1L;
    }

    public RawEventStore(EventDatabase eventDatabase, String appId, long timestamp) {
        this.kind = 3;
        Objects.requireNonNull(eventDatabase);
        this.owner = eventDatabase;
        Preconditions.checkNotEmpty(appId);
        this.key = appId;
        // Position becomes the newest rowid with a timestamp before the given one, or -1 if none
        // exists, so loads return only rows after it.
        this.position = eventDatabase.queryLong("select rowid from raw_events where app_id = ? and timestamp < ? order by rowid desc limit 1", new String[]{appId, String.valueOf(timestamp)}, -1L);
    }
}
