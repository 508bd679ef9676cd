// Stand-in for the OkGo HTTP library's cache store: response bodies kept in memory by cache key.
package com.lzy.okgo.db;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Map<String, String> bodies = Collections.synchronizedMap(new HashMap<>());

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void put(String key, String body) {
        bodies.put(key, body);
    }

    public void clear() {
        bodies.clear();
    }
}
