package com.dortefen.loginsdk.data;

/**
 * The same process-wide store as MemoryCache.
 */
public final class KeyValueCache extends MemoryCache {

    private KeyValueCache() {
    }
}
