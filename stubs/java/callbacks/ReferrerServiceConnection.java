// Stand-in for Firebase Analytics' install referrer service connection.
package callbacks;

public class ReferrerServiceConnection {
    public final Object helper;
    public final Object packageName;

    public ReferrerServiceConnection(Object helper, String packageName) {
        this.helper = helper;
        this.packageName = packageName;
    }
}
