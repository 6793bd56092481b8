// Stand-in for AndroidX core ListViewAutoScrollHelper with its ClampedScroller.
package app.scroll;

import android.widget.AbsListView;

public class AutoScroller {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public final ClampedScroller scroller = new ClampedScroller();
    public final AbsListView targetView;
    public final AbsListView listView;

    public AutoScroller(AbsListView listView) {
        this.targetView = listView;
        this.listView = listView;
    }

    public boolean shouldAnimate() {
        int direction = (int) Math.signum(scroller.targetVelocityY);
        return direction != 0 && listView.canScrollList(direction);
    }

    public static class ClampedScroller {
        public long startTime = Long.MIN_VALUE;
        public long stopTime = -1L;
        public long deltaTime;
        public float stopValue;
        public int rampUpDuration = 500;
        public int rampDownDuration = 500;
        public float targetVelocityY;

        /** Ramps up to 0.5 over rampUpDuration; after a stop, from 1-stopValue up to 1 over rampDownDuration. */
        public float getValueAt(long now) {
            if (now < startTime) return 0f;
            // The elapsed ratio is capped at 1 but not floored at 0 here, unlike AndroidX, which
            // clamps it to the range 0 to 1.
            if (stopTime < 0 || now < stopTime) return 0.5f * Math.min(1f, (now - startTime) / (float) rampUpDuration);
            return (1 - stopValue) + stopValue * Math.min(1f, (now - stopTime) / (float) rampDownDuration);
        }
    }
}
