// Stand-in for the Singular Flutter plugin's callback holder.
package config;

public class EventDispatcher {
    public final Object channel;

    public EventDispatcher(Object channel) {
        this.channel = channel;
    }
}
