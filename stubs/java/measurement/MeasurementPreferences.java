// Stand-in for Firebase Analytics' SharedPreferences component.
package measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;
import java.util.concurrent.atomic.AtomicBoolean;
import prefs.StringPreference;

public class MeasurementPreferences extends MeasurementComponent {
    public final LongPreference firstOpenTime = new LongPreference(this, "first_open_time");
    public final LongPreference sessionId = new LongPreference(this, "session_id");
    public final LongPreference sessionTimestamp = new LongPreference(this, "session_timestamp");
    public final StringPreference appInstanceId = new StringPreference(this, "app_instance_id");
    public final StringPreference activeRollouts = new StringPreference(this, "active_rollouts");
    public final StringPreference serverSideUrl = new StringPreference(this, "sgtm_upload_url");
    public final StringPreference defaultEventParameters = new StringPreference(this, "default_event_parameters");
    public final AtomicBoolean startupComplete = new AtomicBoolean();
    public SharedPreferences cachedPreferences;
    private final SparseArray<Long> triggerTimestamps = new SparseArray<>();

    public MeasurementPreferences(AppMeasurementService host) {
        super(host);
    }

    @Override
    public void onInitialize() {
        cachedPreferences = getPreferences();
    }

    public SharedPreferences getPreferences() {
        return ((AppMeasurementService) host).context
                .getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences getDefaultSharedPreferences() {
        Context context = ((AppMeasurementService) host).context;
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public ConsentState getConsentState() {
        SharedPreferences prefs = getPreferences();
        return new ConsentState(ConsentState.decode(prefs.getString("consent_settings", "")),
                prefs.getInt("consent_source", 100));
    }

    public void setDeferredCollection(boolean deferred) {
        getPreferences().edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    public boolean isSessionExpired(long now) {
        return now - sessionTimestamp.get() > 1800000L;
    }

    public SparseArray<Long> getTriggerTimestamps() {
        return triggerTimestamps;
    }
}
