// Stand-in for AndroidX WorkManager Constraints.
package androidx.work;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Unlike WorkManager's Constraints, keeps no required network type or storage-not-low flag.
 */
public class Constraints {
    public boolean requiresCharging;
    public boolean requiresDeviceIdle;
    public boolean requiresBatteryNotLow;
    public Set<Object> contentUriTriggers = new LinkedHashSet<>();

    public Constraints() {}

    public Constraints(Constraints other) {
        requiresCharging = other.requiresCharging;
        requiresDeviceIdle = other.requiresDeviceIdle;
        requiresBatteryNotLow = other.requiresBatteryNotLow;
        contentUriTriggers = new LinkedHashSet<>(other.contentUriTriggers);
    }
}
