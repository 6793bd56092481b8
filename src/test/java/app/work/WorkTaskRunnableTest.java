/*
 * Each test builds a TaskRunnable from a target, an int or object argument, a second argument and
 * a kind number, then calls run() on the test thread. The kind number alone selects what happens.
 * Results are collected in the per-test list got, or read back from the targets and from static
 * state such as PurchaseLogging.logged. Within one test the list keeps growing across runs, so
 * later asserts index past earlier entries.
 */
package app.work;

import static org.junit.Assert.*;

import android.app.Instrumentation;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Pair;

import activity.ComponentResultRegistry;
import billing.BillingClientWrapper;
import billing.ProductType;
import billing.PurchaseLogging;
import engine.PlayerEngine;
import holders.ValueHolder;
import kotlin.jvm.internal.s_2;
import mediasource.PeriodKey;
import relay.PlayerRelay;
import results.CallbackEntry;
import sessions.SessionListener;
import sessions.SessionTarget;
import util.ListenerEvent;
import util.ListenerHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** app.work.TaskRunnable kinds 0-6 and the default: callbacks, purchase logging, activity results, listener and DRM events. */
@RunWith(RobolectricTestRunner.class)
public class WorkTaskRunnableTest {
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<Object> got = new ArrayList<>();

    @Test
    public void payloadForwarded() {
        // Kind 0 passes the int and the payload straight to the host's callback.
        new TaskRunnable(new CallbackHost((i, p) -> { got.add(i); got.add(p); }), 7, "x", 0).run();
        assertEquals(List.of(7, "x"), got);
    }

    @Test
    public void subscriptionHistoryLoggedUnpaidAndGuardStaysInForce() {
        // The logged list is static and is cleared so that earlier tests cannot leak into it.
        PurchaseLogging.logged.clear();
        BillingClientWrapper unpaid = new BillingClientWrapper();
        // A wrapper with no purchase history logs nothing.
        run(unpaid);
        assertTrue(PurchaseLogging.logged.isEmpty());

        BillingClientWrapper paid = new BillingClientWrapper();
        paid.purchaseHistory.put(ProductType.SUBS, List.of("sub-1"));
        paid.purchaseHistory.put(ProductType.INAPP, List.of("item-1"));
        // Only the subscription history is logged. The in-app entry is not.
        run(paid);
        assertEquals(List.of("sub-1"), PurchaseLogging.logged);

        // The query throws, but run() returns normally, since the test goes on. After that, a run
        // with the paid wrapper adds nothing, so logged still holds only "sub-1".
        run(new BillingClientWrapper() {
            @Override public void queryPurchaseHistory(ProductType type, Runnable done) { throw new IllegalStateException("billing"); }
        });
        run(paid);
        assertEquals(List.of("sub-1"), PurchaseLogging.logged);
    }

    private static void run(BillingClientWrapper wrapper) {
        // The wrapper is placed in the x field, and that object goes to kind 1 together with the
        // application context.
        s_2 ref = new s_2();
        ref.x = wrapper;
        new TaskRunnable(ref, 5, RuntimeEnvironment.getApplication(), 1).run();
    }

    @Test
    public void activityResultsDeliveredOnceOrKeptAndIntentSenderFailureCancelled() {
        ComponentResultRegistry registry = new ComponentResultRegistry();
        registry.keysByRequestCode.put(5, "k");
        registry.callbacksByKey.put("k", new CallbackEntry(got::add));
        registry.launchedKeys.add("k");
        // Kind 2 delivers "v" to the launched key's callback. A second result for the same code
        // reaches nothing, because the key is no longer launched.
        new TaskRunnable(registry, 5, new ValueHolder("v"), 2).run();
        new TaskRunnable(registry, 5, new ValueHolder("again"), 2).run();
        assertEquals(List.of("v"), got);

        registry.keysByRequestCode.put(6, "j");
        // With a null callback the result is stored rather than delivered. Any older pending
        // result for the key is removed, and the new value is kept in parsedResults.
        registry.callbacksByKey.put("j", new CallbackEntry(null));
        registry.pendingResults.put("j", "old");
        new TaskRunnable(registry, 6, new ValueHolder("w"), 2).run();
        assertFalse(registry.pendingResults.containsKey("j"));
        assertEquals("w", registry.parsedResults.get("j"));

        // The key is launched again so that the failure below has a receiver.
        registry.launchedKeys.add("k");
        IntentSender.SendIntentException failure = new IntentSender.SendIntentException("gone");
        // Kind 3 turns the exception into a result with code 0 (Activity.RESULT_CANCELED). Its
        // intent has the intent-sender request action and carries the exception as an extra.
        new TaskRunnable(registry, 5, failure, 3).run();
        // Index 1, because "v" from the first delivery is at index 0.
        Instrumentation.ActivityResult result = (Instrumentation.ActivityResult) got.get(1);
        assertEquals(0, result.getResultCode());
        assertEquals("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST", result.getResultData().getAction());
        assertSame(failure, result.getResultData().getSerializableExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION"));
    }

    @Test
    public void listenerSetEventReachesLiveListenersOnly() {
        ListenerHolder live = new ListenerHolder("live");
        ListenerHolder released = new ListenerHolder("released");
        released.released = true;
        CopyOnWriteArraySet<ListenerHolder> set = new CopyOnWriteArraySet<>(List.of(live, released));
        ListenerEvent event = got::add;
        // Kind 4 reaches only the holder that is not released, once per run. Flag 3 is recorded,
        // while -1 adds no flag.
        new TaskRunnable(set, 3, event, 4).run();
        new TaskRunnable(set, -1, event, 4).run();
        assertEquals(List.of("live", "live"), got);
        assertEquals(java.util.Set.of(3), live.flags);
        assertTrue(live.receivedEvent);
        assertFalse(released.receivedEvent);
    }

    @Test
    public void drmAndEngagementEventsForwarded() {
        PeriodKey period = new PeriodKey();
        SessionListener listener = (window, id, state) -> { got.add(window); got.add(id); got.add(state); };
        // Kind 5 forwards the pair's window 4 and period, together with the int 2, to the engine's
        // listener.
        new TaskRunnable(new PlayerRelay(new PlayerEngine(listener)), 2, Pair.create(4, period), 5).run();
        // Kind 9 uses the default path: the target's window 1 and period go to the listener with
        // the int 3.
        new TaskRunnable(new SessionTarget(1, period), 3, listener, 9).run();
        assertEquals(List.of(4, period, 2, 1, period, 3), got);

        Bundle extras = new Bundle();
        // Kind 6 passes the int and the bundle to the tabs callback. They land after the six
        // earlier entries, at indexes 6 and 7.
        new TaskRunnable((tabs.TabsCallback) (p, b) -> { got.add(p); got.add(b); }, 80, extras, 6).run();
        assertEquals(List.of(80, extras), got.subList(6, 8));
    }
}
