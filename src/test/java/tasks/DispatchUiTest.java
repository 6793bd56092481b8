/*
 * Each test builds the object a DispatchTask works on, runs the task synchronously with run(), and
 * then checks that object's fields or the calls it made. For kinds that depend on time, the test
 * idles the paused main Looper, which moves Robolectric's clock forward so animators and the
 * auto-scroll ramp see time pass. Side effects are recorded in the shared calls list, which the
 * ListView overrides and TestMenu fill. JUnit creates a new test instance for each method, so the
 * list starts empty in every test.
 */
package tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import app.menu.DispatchableMenu;
import app.scroll.AutoScroller;
import app.toolbar.ToolbarBar;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** DispatchTask kinds 0-2, 11 and 22: scrollbar fade, item animations, gap check, auto-scroll frame, toolbar menu. */
@RunWith(RobolectricTestRunner.class)
public class DispatchUiTest {
    /**
     * Records side effects as strings, in the order they happen; the assertions compare the exact
     * sequence, so an extra or reordered call fails the test.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void scrollbarFadesFromCurrentValueOnlyWhenShownOrShowing() {
        // This animator is never started and animationState keeps its default of 0; kind 0 must
        // leave both as they are.
        ScrollbarFader idle = new ScrollbarFader(ValueAnimator.ofFloat(0f, 1f));
        new DispatchTask(idle, 0).run();
        assertEquals(0, idle.animationState);
        assertFalse(idle.animator.isStarted());

        ScrollbarFader fader = new ScrollbarFader(ValueAnimator.ofFloat(0f, 1f));
        // setDuration returns the animator, so start() runs it over 1000 ms; idling 400 ms leaves
        // its value partway between 0 and 1.
        fader.animator.setDuration(1000).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // From state 1 the task moves the fader to state 3 and restarts the animator with a 500 ms
        // duration.
        fader.animationState = 1;
        new DispatchTask(fader, 0).run();
        assertEquals(3, fader.animationState);
        assertEquals(500L, fader.animator.getDuration());
        assertTrue(fader.animator.isStarted());
        // A value above 0 right after the restart shows the fade starts from where the first run
        // had reached, not from 0.
        assertTrue((Float) fader.animator.getAnimatedValue() > 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // 600 ms more is longer than the 500 ms fade, so the value must be exactly 0; a delta of 0
        // allows no slack.
        assertEquals(0f, (Float) fader.animator.getAnimatedValue(), 0f);
    }

    @Test
    public void itemAnimationsAndGapCheck() {
        RecyclerView view = new RecyclerView();
        // No itemAnimator is set here, so this run checks that kind 1 accepts a null animator
        // without throwing.
        new DispatchTask(view, 1).run();
        PendingItemAnimator animator = new PendingItemAnimator();
        view.itemAnimator = animator;
        new DispatchTask(view, 1).run();
        // With nothing pending, no batch is added to movesList.
        assertTrue(animator.movesList.isEmpty());
        // A pending move is batched into the running moves; the per-item step ends in an NPE, as the code has it.
        animator.pendingMoves.add("holder");
        assertThrows(NullPointerException.class, () -> new DispatchTask(view, 1).run());
        // These checks run after the throw, so the batching must be finished before the step that
        // fails.
        assertTrue(animator.pendingMoves.isEmpty());
        assertEquals(List.of(List.of("holder")), animator.movesList);

        StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager();
        layout.gapsFound = true;
        // Kind 2 clears gapsFound and requests a layout only because gapsFound is true; with false
        // it returns without changing anything.
        new DispatchTask(layout, 2).run();
        assertTrue(layout.layoutRequested);
        assertFalse(layout.gapsFound);
    }

    @Test
    public void autoScrollFrameScrollsByRampAndStops() {
        // canScrollList always returns true, so the scroller never finds the end of the list;
        // scrollListBy and onTouchEvent only record their arguments.
        ListView list = new ListView(RuntimeEnvironment.getApplication()) {
            @Override public boolean canScrollList(int direction) { return true; }
            @Override public void scrollListBy(int y) { calls.add("scroll " + y); }
            @Override public boolean onTouchEvent(MotionEvent e) { calls.add("touch " + e.getAction()); return true; }
        };
        AutoScroller scroller = new AutoScroller(list);
        // With these flags the first frame sends one ACTION_CANCEL touch (action 3) before it
        // scrolls, and the ramp is timed from this first frame.
        scroller.animating = true;
        scroller.needsReset = true;
        scroller.needsCancel = true;
        // Each frame's step scales linearly with this value; the final factor of 2 in the 72 px
        // figure comes from here.
        scroller.scroller.targetVelocityY = 2f;
        DispatchTask frame = new DispatchTask(scroller, 11);
        frame.run();
        // Idling the paused main Looper moves Robolectric's clock forward 100 ms, and the second
        // frame reads this as elapsed ramp time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        frame.run();
        // 100 ms into a 500 ms ramp: v = 0.1, 100 * (0.4 - 0.04) * 2 = 72 px.
        assertEquals(List.of("touch 3", "scroll 0", "scroll 72"), calls);

        // After stopTime is set and 1 s passes, the next frame clears animating; the count staying
        // at 3 shows it sent no scroll and no touch.
        scroller.scroller.stopTime = 1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        frame.run();
        assertFalse(scroller.animating);
        assertEquals(3, calls.size());
    }

    @Test
    public void toolbarMenuRebuiltOrLeftEmpty() {
        // A one-element array lets the proxy lambda, which can capture only effectively final
        // locals, see the flag turn false before the second run.
        boolean[] prepare = {true};
        // The proxy answers only the two panel calls and returns null for every other method; null
        // works for a void or object return, but a primitive return would throw
        // NullPointerException on unboxing.
        Window.Callback callback = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (p, m, a) -> {
                    if (m.getName().equals("onCreatePanelMenu")) { ((Menu) a[1]).add("Share"); return true; }
                    if (m.getName().equals("onPreparePanel")) return prepare[0];
                    return null;
                });
        Menu menu = new TestMenu();
        // This stale item must be cleared by kind 22 before the callback fills the menu again.
        menu.add("Old");
        new DispatchTask(new ToolbarBar(callback, menu), 22).run();
        assertEquals(1, menu.size());
        assertEquals("Share", menu.getItem(0).getTitle());
        // The single stop/start pair shows the rebuild runs with item-change dispatch paused, then
        // resumed once.
        assertEquals(List.of("stop", "start"), calls);

        // When onPreparePanel returns false, the menu ends up with no items at all, Share
        // included.
        prepare[0] = false;
        new DispatchTask(new ToolbarBar(callback, menu), 22).run();
        assertEquals(0, menu.size());
    }

    /**
     * This is an inner (non-static) class so its hooks can append to the test instance's calls
     * list.
     */
    private class TestMenu extends RoboMenu implements DispatchableMenu {
        @Override public void stopDispatchingItemsChanged() { calls.add("stop"); }
        @Override public void startDispatchingItemsChanged() { calls.add("start"); }
    }
}
