// Stand-in for a Play services internal value holder.
package app.bridge;

public class ObjectRef {
    public Object value;
}
