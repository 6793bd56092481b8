// Stand-in for media3 MediaItem.DrmConfiguration.
package media;

import android.net.Uri;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class DrmSettings {
    public final UUID scheme;
    public final Uri licenseUri;
    public final boolean forceDefaultLicenseUri;
    public final Map<String, String> headers;
    public final boolean multiSession;
    public final boolean playClearContent;
    public final List<Integer> sessionTypes;
    public final byte[] keySetId;

    public DrmSettings(UUID scheme, Uri licenseUri, boolean forceDefaultLicenseUri, Map<String, String> headers,
            boolean multiSession, boolean playClearContent, List<Integer> sessionTypes, byte[] keySetId) {
        this.scheme = scheme; this.licenseUri = licenseUri; this.forceDefaultLicenseUri = forceDefaultLicenseUri;
        this.headers = headers; this.multiSession = multiSession; this.playClearContent = playClearContent;
        this.sessionTypes = sessionTypes; this.keySetId = keySetId;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof DrmSettings)) return false;
        DrmSettings d = (DrmSettings) o;
        return scheme.equals(d.scheme) && Objects.equals(licenseUri, d.licenseUri) && headers.equals(d.headers)
                && multiSession == d.multiSession && forceDefaultLicenseUri == d.forceDefaultLicenseUri
                && playClearContent == d.playClearContent && sessionTypes.equals(d.sessionTypes)
                && Arrays.equals(keySetId, d.keySetId);
    }

    /**
     * Hashes only the scheme, license URI, headers and session types, while media3's
     * DrmConfiguration also mixes in the three flags and the key set ID; objects equal under
     * equals still hash alike here.
     */
    @Override public int hashCode() { return Objects.hash(scheme, licenseUri, headers, sessionTypes); }
}
