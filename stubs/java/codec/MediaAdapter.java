// Stand-in for media3 MediaCodecAdapter: the configuration and the thread suppliers it was made with.
package codec;

public class MediaAdapter {
    public final AdapterRequest request;
    public final Object callbackThread;
    public final Object queueingThread;

    public MediaAdapter(AdapterRequest request, Object callbackThread, Object queueingThread) {
        this.request = request;
        this.callbackThread = callbackThread;
        this.queueingThread = queueingThread;
    }
}
