// Stand-in for AndroidX WorkManager WorkRequest.
package androidx.work;

import java.util.Set;
import java.util.UUID;
import jobs.WorkEntry;

/**
 * Instantiable here; WorkManager's WorkRequest is abstract.
 */
public class WorkRequest {
    public final UUID id;
    public final WorkEntry workSpec;
    public final Set<String> tags;

    public WorkRequest(UUID id, WorkEntry workSpec, Set<String> tags) { this.id = id; this.workSpec = workSpec; this.tags = tags; }
}
