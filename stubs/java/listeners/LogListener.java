// Stand-in for the tag runtime's log listener interface.
package listeners;

public interface LogListener {
    void onLog(Object value, String message);
}
