/*
 * Bare array-backed stack; callers push and pop by editing size and items directly.
 */
package collections;

/** A small stack: items[0..size). */
public final class Pool {
    public int size;
    public Object[] items;
}
