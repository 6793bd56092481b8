// Stand-in for ExoPlayer HttpMediaDrmCallback (license URL, forced default and request headers).
package drm;

import datasource.HttpSourceFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds settings only; unlike HttpMediaDrmCallback, this stub executes no key or provisioning
 * requests.
 */
public class LicenseCallback {
    public final String defaultLicenseUrl;
    public final boolean forceDefaultLicenseUrl;
    public final HttpSourceFactory dataSourceFactory;
    public final Map<String, String> requestProperties = new HashMap<>();

    public LicenseCallback(String defaultLicenseUrl, boolean forceDefaultLicenseUrl, HttpSourceFactory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl; this.forceDefaultLicenseUrl = forceDefaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }
}
