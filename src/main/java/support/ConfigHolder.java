/*
 * Static and unset until assigned, so readers see null before setup.
 */
package support;

import app.analytics.ConfigStore;

/** Global holder of the data collector's config store. */
public final class ConfigHolder {
    public static ConfigStore config;
}
