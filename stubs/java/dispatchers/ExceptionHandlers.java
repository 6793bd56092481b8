// Stand-in for kotlinx-coroutines handleCoroutineException (hands the error to the thread's handler).
package dispatchers;

import kotlin.coroutines.CoroutineContext;

public final class ExceptionHandlers {
    public static void handleException(CoroutineContext context, Throwable exception) {
        // The context is ignored: kotlinx-coroutines first gives the error to a
        // CoroutineExceptionHandler in the context and goes on to the thread's handler only when
        // there is none.
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
