// Stand-in for AndroidX WorkManager ForegroundUpdater.
package androidx.work;

public interface j_2 {
}
