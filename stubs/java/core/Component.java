// Stand-in for a Play services component description (descriptor and source).
package core;

public class Component {
    public final Object descriptor;
    public final Object source;

    public Component(Object descriptor, Object source) { this.descriptor = descriptor; this.source = source; }
}
