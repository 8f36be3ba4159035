package com.zenvelor.videocache.internalinterface;

import com.zenvelor.videocache.CacheListener;

/**
 * A CacheListener that gets the detailed progress on every update instead of only the percent.
 */
public interface CacheAvailableListener extends CacheListener {

    void onCacheAvailable(CacheAvailableInfo info);
}
