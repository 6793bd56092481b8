// Stand-in for AndroidX RecyclerView.
package androidx.recyclerview.widget;

public class RecyclerView {
    public Object itemAnimator;
}
