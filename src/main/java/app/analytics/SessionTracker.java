/*
 * Tracks visitor sessions and stamps each event with session and visitor parameters. A random
 * visitor id is created once and kept in the ORASession preferences together with the session
 * start and last event times, so sessions survive restarts. applySessionParams starts a new
 * session when the gap since the last event reaches the timeout or the session reaches its maximum
 * length; both limits come from configuration and are updated by a settings observer.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioTimestamp;
import android.media.AudioTrack;

import java.util.UUID;

public final class SessionTracker
{
    public final Object store;
    public boolean persist;
    public long lastEvent;
    public long sessionStart;
    public long maxSessionMillis;
    public long sessionTimeoutMillis;
    public Object visitorId;
    
    public SessionTracker(final Context context, final ConfigStore configStore) {
        this.persist = true;
        this.store = new PreferenceStore(context, "ORASession");
        this.sessionStart = 0L;
        this.lastEvent = 0L;
        final SharedPreferences sharedPreferences = (SharedPreferences)((PreferenceStore)this.store).value;
        // The two times are restored only as a pair, and because putString wrote them they are
        // parsed back from strings.
        if (sharedPreferences.contains("session start") && sharedPreferences.contains("last event")) {
            this.sessionStart = Long.parseLong(sharedPreferences.getString("session start", ""));
            this.lastEvent = Long.parseLong(sharedPreferences.getString("last event", ""));
        }
        if (sharedPreferences.contains("visitor id")) {
            this.visitorId = sharedPreferences.getString("visitor id", "");
        }
        else {
            this.visitorId = UUID.randomUUID().toString();
            if (this.persist) {
                ((PreferenceStore)this.store).putString("visitor id", (String)this.visitorId);
            }
        }
        this.maxSessionMillis = ConfigKey.MAX_SESSION_MILLIS.getInt();
        this.sessionTimeoutMillis = ConfigKey.SESSION_TIMEOUT_MILLIS.getInt();
        configStore.addObserver(new SettingsObserver(this, 3));
    }
    
    public void applySessionParams(final AnalyticsEvent analyticsEvent) {
        if (!analyticsEvent.containsParam("wt.ets")) {
            throw new IllegalStateException("Event does not contain wt.ets");
        }
        // The event's own timestamp, not the current clock, decides session boundaries.
        final long eventTime = Long.parseLong(analyticsEvent.getParam("wt.ets"));
        // A start of 0 means no session has been recorded yet, so this is the first event the
        // tracker sees.
        if (0L == this.sessionStart) {
            this.startSession(eventTime);
            analyticsEvent.putParam("wt.vt_f", "1");
            analyticsEvent.putParam("wt.vt_f_s", "1");
            analyticsEvent.putParam("wt.vt_f_tlh", "0");
        }
        else {
            // Records the previous last-event time before it is overwritten below.
            analyticsEvent.putParam("wt.vt_f_tlh", String.valueOf(this.lastEvent));
            // With a timeout of 1,800,000 ms, a last event at 1,000,000 and this event at
            // 2,900,000, the gap of 1,900,000 starts a new session.
            if (eventTime - this.lastEvent >= this.sessionTimeoutMillis || eventTime - this.sessionStart >= this.maxSessionMillis) {
                this.startSession(eventTime);
                analyticsEvent.putParam("wt.vt_f_s", "1");
            }
        }
        this.lastEvent = eventTime;
        if (this.persist) {
            ((PreferenceStore)this.store).putString("last event", String.valueOf(eventTime));
        }
        analyticsEvent.putParam("wt.vtvs", String.valueOf(this.sessionStart));
        // The session id joins the visitor id and the session start with a dot, for example
        // "abc.2900000".
        analyticsEvent.putParam("wt.vt_sid", (String)this.visitorId + "." + this.sessionStart);
        analyticsEvent.putParam("wt.co_f", (String)this.visitorId);
        analyticsEvent.putParam("wt.vtid", (String)this.visitorId);
    }
    
    public void startSession(final long sessionStart) {
        this.sessionStart = sessionStart;
        if (this.persist) {
            ((PreferenceStore)this.store).putString("session start", String.valueOf(sessionStart));
        }
    }
    
    /**
     * This overload only fills the two Object fields; persist stays false and the time fields stay
     * 0, so nothing is written to preferences.
     */
    public SessionTracker(final AudioTrack audioTrack) {
        this.store = audioTrack;
        this.visitorId = new AudioTimestamp();
    }
}
