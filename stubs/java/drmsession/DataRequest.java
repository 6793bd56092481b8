// Stand-in for ExoPlayer DrmSessionManager (NONE = DRM unsupported).
package drmsession;

public class DataRequest {
    public static final DataRequest NONE = new DataRequest();
}
