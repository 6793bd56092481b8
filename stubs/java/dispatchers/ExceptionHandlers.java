// Stand-in for kotlinx-coroutines handleCoroutineException (hands the error to the thread's handler).
package dispatchers;

import contexts.EmptyContext;

public final class ExceptionHandlers {
    public static void handleException(EmptyContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
