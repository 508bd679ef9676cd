// Stand-in for the OkGo HTTP library's cache store: the app caches nothing (NO_CACHE), so there is nothing to clear.
package com.lzy.okgo.db;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here; OkGo's CacheManager clear deletes all stored cache entries.
     */
    public void clear() {
    }
}
