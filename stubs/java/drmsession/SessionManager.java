// Stand-in for ExoPlayer DefaultDrmSessionManager: holds its settings, sessions, mode and key set id.
package drmsession;

import drm.LicenseCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import policy.Options;

public class SessionManager extends DataRequest {
    public final UUID uuid;
    public final LicenseCallback callback;
    public final HashMap<String, String> keyRequestParameters;
    public final boolean multiSession;
    public final int[] useDrmSessionsForClearContentTrackTypes;
    public final boolean playClearSamplesWithoutKeys;
    public final Options loadErrorHandlingPolicy;
    public final long sessionKeepaliveMs;
    public final List<Object> sessions = new ArrayList<>();
    /**
     * Set without checks; ExoPlayer sets them through setMode, which requires no open sessions and
     * a key set id for query or release mode.
     */
    public int mode;
    public byte[] keySetId;

    public SessionManager(UUID uuid, LicenseCallback callback, HashMap<String, String> keyRequestParameters,
            boolean multiSession, int[] useDrmSessionsForClearContentTrackTypes, boolean playClearSamplesWithoutKeys,
            Options loadErrorHandlingPolicy, long sessionKeepaliveMs) {
        this.uuid = uuid; this.callback = callback; this.keyRequestParameters = keyRequestParameters;
        this.multiSession = multiSession; this.useDrmSessionsForClearContentTrackTypes = useDrmSessionsForClearContentTrackTypes;
        this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys; this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.sessionKeepaliveMs = sessionKeepaliveMs;
    }
}
