// Stand-in for media3 MediaSourceList.ForwardingEventListener (its owner).
package relay;

public class PlayerRelay {
    public final Object owner;

    public PlayerRelay(Object owner) { this.owner = owner; }
}
