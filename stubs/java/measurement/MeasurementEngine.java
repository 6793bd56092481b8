// Stand-in for Firebase Analytics' service-side engine (apps it knows, conditional properties, queued tasks).
package measurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeasurementEngine {
    public final WorkerScheduler scheduler = new WorkerScheduler();
    public final Map<String, AppMetadata> apps = new HashMap<>();
    public final List<ConditionalProperty> conditionalProperties = new ArrayList<>();
    public List<Runnable> pendingTasks;

    public void checkInitialized() {
    }

    public AppMetadata createAppMetadata(String appId) {
        return apps.get(appId);
    }

    public void setConditionalProperty(ConditionalProperty property, AppMetadata metadata) {
        removeConditionalProperty(property, metadata);
        conditionalProperties.add(property);
    }

    public void removeConditionalProperty(ConditionalProperty property, AppMetadata metadata) {
        conditionalProperties.removeIf(p -> p.appId.equals(property.appId) && p.name.equals(property.name));
    }

    public WorkerScheduler scheduler() {
        return scheduler;
    }

    public void runPendingTasks() {
        List<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (Runnable task : tasks) task.run();
    }
}
