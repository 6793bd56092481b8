// Stand-in for AndroidX RecyclerView (obfuscated members kept as the code names them).
package androidx.recyclerview.widget;

public class RecyclerView {
    /** mItemAnimator. */
    public Object e0;
}
