/*
 * Loads the live history, the VOD history and the favourites from the disk cache into static
 * queues on construction. A key that holds no LimitedQueue starts as an empty queue made with
 * LIMIT.
 */
package loaders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cache.DiskCache;

import org.welbenix.android.beans.HistoryBean;

import utils.LimitedQueue;

/** What was watched, live and VOD, and the favourites, kept in the disk cache between starts. */
public class HistoryStore {
    public static final String TAG = "HistoryStore";
    public static final String KEY_LIVE = "history_live";
    public static final String KEY_VOD = "history_vod";
    public static final String KEY_FAVORITES = "favorites";
    public static final int LIMIT = 50;

    public static LimitedQueue<HistoryBean> liveHistory;
    public static LimitedQueue<HistoryBean> vodHistory;
    public static LimitedQueue<HistoryBean> favorites;

    /**
     * Each construction replaces all three static queues.
     */
    public HistoryStore(DiskCache cache) {
        liveHistory = load(cache, KEY_LIVE);
        vodHistory = load(cache, KEY_VOD);
        favorites = load(cache, KEY_FAVORITES);
    }

    @SuppressWarnings("unchecked")
    private static LimitedQueue<HistoryBean> load(DiskCache cache, String key) {
        Object value = cache.get(key);
        // A missing entry fails instanceof like any other type; the cast checks only the queue,
        // not its elements.
        return value instanceof LimitedQueue ? (LimitedQueue<HistoryBean>) value : new LimitedQueue<>(LIMIT);
    }

    public static List<Object> asList(Object[] items) {
        // Arrays.asList is fixed size, so wrapping it in an ArrayList gives a list that can grow
        // and shrink.
        return new ArrayList<>(Arrays.asList(items));
    }
}
