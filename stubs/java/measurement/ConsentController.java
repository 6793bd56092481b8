// Stand-in for Firebase Analytics' consent frontend component.
package measurement;

import app.analytics.EvaluationContext;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ConsentController extends MeasurementComponent {
    public TcfPreferenceListener tcfListener;
    public DelayedTask tcfTask;
    public DelayedTask triggerUriTask;
    public final ServerSideState serverSideState;
    public final AtomicReference<String> cachedAppInstanceId = new AtomicReference<>();
    public final List<EvaluationContext> evaluationContexts = new ArrayList<>();
    private final List<TriggerRecord> pendingTriggers = new ArrayList<>();
    public final List<TriggerRecord> processedTriggers = new ArrayList<>();

    public ConsentController(AppMeasurementService host) {
        super(host);
        serverSideState = new ServerSideState(host);
    }

    private MeasurementPreferences preferences() {
        return ((AppMeasurementService) host).preferences;
    }

    public void setConsent(ConsentState state, boolean persist) {
        preferences().getPreferences().edit().putString("consent_settings", ConsentState.encode(state.consents))
                .putInt("consent_source", state.source).apply();
    }

    public void applyConsent(ConsentState state) {
    }

    public void setDmaConsent(DmaConsent dma, boolean persist) {
        preferences().getPreferences().edit().putString("dma_consent_settings", dma.serialized).apply();
    }

    public void updateTcfConsent() {
    }

    public void onCollectionEnabled() {
    }

    public void setMeasurementEnabled(Boolean enabled, boolean persist) {
        preferences().getPreferences().edit().putBoolean("measurement_enabled", enabled).apply();
    }

    public void registerEvaluationContext(EvaluationContext context) {
        if (!evaluationContexts.contains(context)) evaluationContexts.add(context);
    }

    public List<TriggerRecord> pendingTriggers() {
        return pendingTriggers;
    }

    /** Records each pending trigger's timestamp so that it is not queued again. */
    public void processTriggers() {
        for (TriggerRecord record : pendingTriggers) {
            preferences().getTriggerTimestamps().put(record.id, record.timestamp);
            processedTriggers.add(record);
        }
        pendingTriggers.clear();
    }
}
