// Stand-in for media3 ListenerSet.Event.
package util;

public interface ListenerEvent {
    void invoke(Object listener);
}
