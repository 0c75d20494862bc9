// Stands in for OkGo 2's CacheMode: requests are never cached.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
