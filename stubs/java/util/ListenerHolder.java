// Stand-in for media3 ListenerSet.ListenerAndFlags.
package util;

import java.util.HashSet;
import java.util.Set;

public class ListenerHolder {
    public final Object listener;
    public final Set<Integer> flags = new HashSet<>();
    public boolean released;
    public boolean receivedEvent;

    public ListenerHolder(Object listener) { this.listener = listener; }
}
