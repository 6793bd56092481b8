// Stand-in for AndroidX WorkManager WorkRequest (obfuscated name kept as the code writes it).
package androidx.work;

import java.util.Set;
import java.util.UUID;
import jobs.WorkEntry;

public class u_2 {
    public final UUID id;
    public final WorkEntry workSpec;
    public final Set<String> tags;

    public u_2(UUID id, WorkEntry workSpec, Set<String> tags) { this.id = id; this.workSpec = workSpec; this.tags = tags; }
}
