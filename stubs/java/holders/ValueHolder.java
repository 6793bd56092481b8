// Stand-in for AndroidX Activity SynchronousResult.
package holders;

public class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) { this.value = value; }
}
