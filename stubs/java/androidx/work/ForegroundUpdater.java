// Stand-in for AndroidX WorkManager ForegroundUpdater.
package androidx.work;

/**
 * AndroidX declares setForegroundAsync here.
 */
public interface ForegroundUpdater {
}
