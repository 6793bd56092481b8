/*
 * Exercises the task runtime's continuation, listener and call helpers by completing TaskSource
 * instances by hand and checking the tasks derived from them. Each test registers its
 * continuations or listeners first and only then sets a result, exception or cancellation, so the
 * checks follow an outcome from a pending source to its dependents. The one exception is the late
 * listener in the listener test. No test waits, so every assertion assumes the callbacks have
 * already run by the time the completing call returns.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tasks.TaskException;
import tasks.TaskExecutors;
import tasks.TaskSource;
import tasks.Tasks;

/** TaskRunnable kinds 21-27 run by the Tasks runtime. */
@RunWith(RobolectricTestRunner.class)
public class Analytics2TasksTest {
    /**
     * Every continuation and listener runs on this executor. Because nothing waits, each check
     * assumes the callback has finished once setResult, setException or trySetCanceled returns.
     */
    private final Executor direct = TaskExecutors.background;

    @Test
    public void continueWithMapsResultUnwrapsTaskExceptionAndCancels() {
        TaskSource source = new TaskSource();
        // doubled maps the Integer result, so 21 set on the source becomes 42.
        TaskSource doubled = source.continueWith(direct, t -> (Integer) t.getResult() * 2);
        // A TaskException thrown from the continuation is unwrapped, so the derived task fails
        // with the inner IOException itself rather than the wrapper.
        TaskSource failed = source.continueWith(direct, t -> {
            throw new TaskException(new IOException("io"));
        });
        source.setResult(21);
        assertEquals(42, doubled.getResult());
        assertEquals("io", failed.getException().getMessage());
        assertTrue(failed.getException() instanceof IOException);

        // Cancelling the source cancels the derived task instead of giving it the continuation's
        // value.
        TaskSource canceled = new TaskSource();
        TaskSource after = canceled.continueWith(direct, t -> "never");
        canceled.trySetCanceled();
        assertTrue(after.canceled);
    }

    @Test
    public void continueWithTaskFollowsTheReturnedTask() {
        TaskSource source = new TaskSource();
        TaskSource inner = new TaskSource();
        TaskSource failing = new TaskSource();
        TaskSource canceling = new TaskSource();
        // Each continuation returns a different task, and the derived task mirrors whatever that
        // task later does; a null return fails it at once.
        TaskSource chained = source.continueWithTask(direct, t -> inner);
        TaskSource failed = source.continueWithTask(direct, t -> failing);
        TaskSource canceled = source.continueWithTask(direct, t -> canceling);
        TaskSource nulled = source.continueWithTask(direct, t -> null);
        source.setResult("a");
        // Completing the source is not enough, because chained stays pending until inner
        // completes.
        assertFalse(chained.complete);
        inner.setResult("b");
        failing.setException(new IOException("x"));
        canceling.trySetCanceled();
        assertEquals("b", chained.getResult());
        assertEquals("x", failed.getException().getMessage());
        assertTrue(canceled.canceled);
        // A null return fails the derived task with this exact message instead of leaving it
        // pending forever.
        assertEquals("Continuation returned null", nulled.getException().getMessage());
    }

    @Test
    public void listenersSeeOnlyTheirOutcome() {
        List<Object> seen = new ArrayList<>();
        TaskSource ok = new TaskSource();
        TaskSource bad = new TaskSource();
        for (TaskSource task : new TaskSource[] {ok, bad}) {
            // Each task gets all three listeners, but only the matching success or failure
            // listener fires; the complete listener records whether it received the same task it
            // was added to.
            task.addOnSuccessListener(direct, seen::add).addOnFailureListener(direct, seen::add)
                    .addOnCompleteListener(direct, t -> seen.add(t == task));
        }
        ok.setResult("r");
        IOException error = new IOException();
        bad.setException(error);
        // Added after completion, this listener still fires at once, which gives the trailing "r"
        // in the expected list.
        ok.addOnSuccessListener(direct, seen::add);
        // The expected order is ok's success value, then ok's completion flag, then bad's
        // exception, then bad's completion flag, then the late listener.
        assertEquals(Arrays.asList("r", true, error, true, "r"), seen);
    }

    @Test
    public void onSuccessTaskChainsAndMapsFailureAndCancellation() {
        TaskSource inner = new TaskSource();
        TaskSource source = new TaskSource();
        // The function completes inner itself before returning it, so chained already holds "go!"
        // once the source completes.
        TaskSource chained = source.onSuccessTask(direct, r -> {
            inner.setResult(r + "!");
            return inner;
        });
        source.setResult("go");
        assertEquals("go!", chained.getResult());

        TaskSource failedSource = new TaskSource();
        TaskSource canceledSource = new TaskSource();
        TaskSource nullSource = new TaskSource();
        // A failed or canceled source bypasses the function and passes its own outcome on, while a
        // null return from the function fails the task in the same way as continueWithTask.
        TaskSource viaFailure = failedSource.onSuccessTask(direct, r -> inner);
        TaskSource viaCancel = canceledSource.onSuccessTask(direct, r -> inner);
        TaskSource viaNull = nullSource.onSuccessTask(direct, r -> null);
        failedSource.setException(new IOException("f"));
        canceledSource.trySetCanceled();
        nullSource.setResult(1);
        assertEquals("f", viaFailure.getException().getMessage());
        assertTrue(viaCancel.canceled);
        assertEquals("Continuation returned null", viaNull.getException().getMessage());
    }

    @Test
    public void callCompletesWithResultOrException() {
        // call runs the callable on the executor: a returned value becomes the result, and a
        // checked exception is stored unchanged.
        assertEquals(5, Tasks.call(direct, () -> 5).getResult());
        assertTrue(Tasks.call(direct, () -> {
            throw new IOException();
        }).getException() instanceof IOException);
        // A Throwable that is not an Exception, such as this AssertionError, is wrapped in a plain
        // RuntimeException with the error as its cause.
        Exception wrapped = Tasks.call(direct, () -> {
            throw new AssertionError("e");
        }).getException();
        assertTrue(wrapped.getClass() == RuntimeException.class && wrapped.getCause() instanceof AssertionError);
    }
}
