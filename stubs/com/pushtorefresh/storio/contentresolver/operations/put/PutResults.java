/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver.operations.put;

import java.util.Collections;
import java.util.Map;

/**
 * The result of each object of a put of several.
 */
public final class PutResults<T> {
    private final Map<T, PutResult> results;

    private PutResults(Map<T, PutResult> results) {
        this.results = Collections.unmodifiableMap(results);
    }

    public static <T> PutResults<T> newInstance(Map<T, PutResult> results) {
        return new PutResults<>(results);
    }

    public Map<T, PutResult> results() {
        return results;
    }

    public int numberOfInserts() {
        int count = 0;
        for (PutResult result : results.values()) {
            if (result.wasInserted()) {
                count++;
            }
        }
        return count;
    }

    public int numberOfUpdates() {
        int count = 0;
        for (PutResult result : results.values()) {
            if (result.wasUpdated()) {
                count += result.numberOfRowsUpdated();
            }
        }
        return count;
    }
}
