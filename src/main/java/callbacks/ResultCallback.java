/*
 * Logs every batch result and, only for status 1 with reason 0 on a non-session send, deletes the
 * sent events from the events table. It reads the ids through sender.batch, so that field must
 * still hold the sent batch when the result arrives.
 */
package callbacks;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.analytics.EventManager;
import app.analytics.EventSenderTask;

import java.util.Arrays;

/** Result of one batch send (status 1 = sent, 2 = failed with a reason); a sent stored batch is deleted. */
public final class ResultCallback {
    public EventSenderTask sender;
    public boolean sessionSend;

    public ResultCallback(int kind) {
    }

    public void onResult(int status, int reason, Object data) {
        Log.d("ORAEventSender", "batch result " + status + "," + reason + (data == null ? "" : " " + data));
        if (status != 1 || reason != 0 || sessionSend) {
            return;
        }
        EventManager manager = sender.queue;
        Object[] ids = sender.batch.events.keySet().toArray();
        if (ids.length == 0) {
            return;
        }
        // One ? placeholder per id binds the ids as arguments: three ids give EventId IN (?,?,?).
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        String[] marks = new String[ids.length];
        Arrays.fill(marks, "?");
        // Holds the manager's monitor, the same lock selectBatch takes while loading events.
        synchronized (manager) {
            SQLiteDatabase db = manager.eventDatabase.database;
            db.delete("events", "EventId IN (" + TextUtils.join(",", marks) + ")", args);
        }
    }
}
