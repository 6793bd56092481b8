/*
 * Persists analytics events in a local database table capped at a configurable size and announces
 * each saved event to its observers. The cap starts from the configured maximum and is kept
 * current by a settings observer registered on the config store; adding an event first trims the
 * oldest rows when the table is full.
 */
package app.analytics;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.Observable;

public final class EventManager extends Observable
{
    public final EventDatabase eventDatabase;
    public int maxEvents;
    
    public EventManager(final Context context, final ConfigStore configStore) {
        this.eventDatabase = new EventDatabase(context);
        this.maxEvents = ConfigKey.MAX_PERSISTED_EVENTS.getInt();
        configStore.addObserver(new SettingsObserver(this, 0));
    }
    
    public final synchronized int getEventCount() {
        return (int)DatabaseUtils.queryNumEntries(this.eventDatabase.database, "events");
    }
    
    public final void addEvent(final AnalyticsEvent analyticsEvent) {
        synchronized (this) {
            if (this.getEventCount() >= this.maxEvents) {
                // Remove the oldest events so the new one fits within the limit
                final int excess = this.getEventCount() - this.maxEvents + 1;
                // With 500 stored rows and a limit of 500, the excess computed above is 1, so one
                // row is removed and the new event fits.
                synchronized (this) {
                    try {
                        // Ordering by createdTime ascending makes LIMIT pick the oldest rows; a
                        // failure here is only logged, so the save below still happens and the
                        // table can exceed the limit.
                        this.eventDatabase.database.execSQL("DELETE FROM events WHERE EventId IN (SELECT EventId FROM events ORDER BY createdTime LIMIT " + excess + ");");
                    }
                    catch (RuntimeException ex) {
                        Log.e("ORAEventManager", "RuntimeException while trimming event store to: ", ex);
                    }
                }
            }
            this.eventDatabase.saveEvent(analyticsEvent);
            // Observable notifies only after setChanged, and observers receive the saved event
            // itself.
            this.setChanged();
            this.notifyObservers(analyticsEvent);
            this.clearChanged();
        }
    }
}
