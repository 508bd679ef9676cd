/*
 * Keeps the newest items first and drops the oldest past the limit; the list is public and holds
 * duplicates, and serializing it keeps both the items and the limit.
 */
package utils;

import java.io.Serializable;
import java.util.LinkedList;

/** A queue of at most limit items, newest first; the oldest goes when it is full. */
public class LimitedQueue<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public final LinkedList<T> items = new LinkedList<>();
    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    public boolean offer(T item) {
        // The newest item is at index 0; trimming from the end removes the oldest. With limit 3
        // holding c, b, a, offering d leaves d, c, b.
        items.addFirst(item);
        while (items.size() > limit) {
            items.removeLast();
        }
        // Always true: an item is never refused, even when the limit is 0 and nothing is kept.
        return true;
    }

    public Object[] toArray() {
        return items.toArray();
    }
}
