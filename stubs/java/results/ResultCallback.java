// Stand-in for AndroidX Activity ActivityResultCallback (non-generic as the callers write it).
package results;

public interface ResultCallback {
    void onActivityResult(Object result);
}
