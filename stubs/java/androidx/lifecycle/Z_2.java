// Stand-in for AndroidX Lifecycle ViewModel (obfuscated name kept as the code writes it).
package androidx.lifecycle;

public class Z_2 {
    public boolean cleared;

    public void clear$lifecycle_viewmodel_release() { cleared = true; }
}
