// Stand-in for AndroidX Lifecycle ViewModel.
package androidx.lifecycle;

public class ViewModel {
    public boolean cleared;

    /**
     * AndroidX also calls onCleared here.
     */
    public void clear$lifecycle_viewmodel_release() { cleared = true; }
}
