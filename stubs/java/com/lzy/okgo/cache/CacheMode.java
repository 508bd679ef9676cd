// Stand-in for the OkGo HTTP library's cache modes: NO_CACHE stores nothing; other modes store bodies under the cacheKey.
package com.lzy.okgo.cache;

public enum CacheMode { NO_CACHE, DEFAULT }
