// Stand-in for Kotlin EmptyCoroutineContext.
package contexts;

public final class EmptyContext {
    public static final EmptyContext INSTANCE = new EmptyContext();
}
