// Stand-in for the Singular Flutter plugin's main-thread runnable (a merged lambda; delivery to Dart is the plugin's).
package events;

public class ChannelRunnable implements Runnable {
    public final Object owner;
    public final Object value;
    public final int kind;

    public ChannelRunnable(Object owner, Object value, int kind, boolean flag) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
