/*
 * Supplies a comparator that ranks every task equal. A priority queue gives no order among equal
 * elements, so queued requests are not promised FIFO order.
 */
package network;

import java.util.Comparator;

/** Order of the HTTP manager's queue: tasks have no priority of their own, so all rank equal. */
public final class ExecutorSettings {
    public static Comparator<Runnable> comparator = (a, b) -> 0;
}
