/*
 * Read once from config when the class initializes; later config changes do not resize the pool.
 */
package network;

import app.analytics.ConfigKey;

/** Thread count of the HTTP manager's pool. */
public final class PoolSettings {
    public static int poolSize = ConfigKey.HTTP_THREAD_COUNT.getInt();
}
