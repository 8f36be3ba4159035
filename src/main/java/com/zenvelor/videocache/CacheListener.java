package com.zenvelor.videocache;

import java.io.File;

/**
 * Told how much of a url is cached while the proxy serves it.
 */
public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
