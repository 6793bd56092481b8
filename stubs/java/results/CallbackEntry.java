// Stand-in for AndroidX Activity ActivityResultRegistry.CallbackAndContract.
package results;

public class CallbackEntry {
    public final ResultCallback callback;

    public CallbackEntry(ResultCallback callback) { this.callback = callback; }
}
