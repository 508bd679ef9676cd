// Stand-in for the OkGo HTTP library's cache modes: the app asks for NO_CACHE, which stores nothing.
package com.lzy.okgo.cache;

public enum CacheMode { NO_CACHE }
