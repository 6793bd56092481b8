// Stand-in for an unidentified library value watcher: a source, the last value read and a listener.
package monitor;

public class SignalMonitor {
    public final Source source;
    public final Listener listener;
    public Object lastValue;

    public SignalMonitor(Source source, Listener listener) {
        this.source = source;
        this.listener = listener;
    }

    public interface Source {
        Object read();
    }

    public interface Listener {
        void onChanged(Object value);
    }
}
