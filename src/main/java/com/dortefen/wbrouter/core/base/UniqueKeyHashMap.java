package com.dortefen.wbrouter.core.base;

import java.util.HashMap;

/**
 * A HashMap that refuses a second value for a key it already holds.
 */
public class UniqueKeyHashMap<K, V> extends HashMap<K, V> {
    private final String tipText;

    public UniqueKeyHashMap() {
        this("More than one value use same key [%s]");
    }

    public UniqueKeyHashMap(String exceptionText) {
        super();
        this.tipText = exceptionText;
    }

    @Override
    public V put(K key, V value) {
        if (containsKey(key)) {
            throw new RuntimeException(String.format(tipText, key));
        }
        return super.put(key, value);
    }
}
