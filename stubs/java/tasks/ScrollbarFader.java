// Stand-in for AndroidX RecyclerView FastScroller (its animation state and show/hide animator).
package tasks;

import android.animation.ValueAnimator;

public class ScrollbarFader {
    public int animationState;
    public final ValueAnimator animator;

    public ScrollbarFader(ValueAnimator animator) { this.animator = animator; }
}
