// Stand-in for media3's HandlerThread supplier of the asynchronous adapter (kind 0 callback, 1 queueing).
package codec;

public class TrackCallback {
    public final int trackType;
    public final int kind;

    public TrackCallback(int trackType, int kind) {
        this.trackType = trackType;
        this.kind = kind;
    }
}
