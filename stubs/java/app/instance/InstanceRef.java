// Stand-in for the attribution SDK's holder of its instance (handed to its network receiver).
package app.instance;

public class InstanceRef {
    public final Object instance;

    public InstanceRef(Object instance) { this.instance = instance; }
}
