/*
 * Restores the watch history from Spark.diskCache, so init must run after that cache is set.
 */
package org.welbenix.android;

import loaders.HistoryStore;

/** Start-up work once Spark's disk cache is open: the history comes back from it. */
public final class AppBootstrap {
    private AppBootstrap() {}

    public static void init() {
        Spark.historyStore = new HistoryStore(Spark.diskCache);
    }
}
