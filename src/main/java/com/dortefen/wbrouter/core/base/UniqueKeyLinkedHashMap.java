package com.dortefen.wbrouter.core.base;

import java.util.LinkedHashMap;

/**
 * An insertion-ordered map that refuses a second value for a key it already holds.
 */
public class UniqueKeyLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private final String tipText;

    public UniqueKeyLinkedHashMap(String exceptionText) {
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
