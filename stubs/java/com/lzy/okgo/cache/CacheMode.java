// Stand-in for OkGo (com.lzy.okgo), not served: hands requests on to OkHttp.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
