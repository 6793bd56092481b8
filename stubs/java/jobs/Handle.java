// Stand-in for a Play services component handle (owner and source).
package jobs;

public class Handle {
    public final Object owner;
    public final Object source;

    public Handle(Object owner, Object source) { this.owner = owner; this.source = source; }
}
