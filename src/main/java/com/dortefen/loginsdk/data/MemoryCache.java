package com.dortefen.loginsdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the life of the process, such as the sms token of a page.
 */
public class MemoryCache {

    private static final MemoryCache INSTANCE = new MemoryCache();

    private final Map<String, String> values = new HashMap<>();

    MemoryCache() {
    }

    public static MemoryCache getInstance() {
        return INSTANCE;
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }
}
