/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver.operations.delete;

import java.util.Collections;
import java.util.Map;

/**
 * The result of each object of a delete of several.
 */
public final class DeleteResults<T> {
    private final Map<T, DeleteResult> results;

    private DeleteResults(Map<T, DeleteResult> results) {
        this.results = Collections.unmodifiableMap(results);
    }

    public static <T> DeleteResults<T> newInstance(Map<T, DeleteResult> results) {
        return new DeleteResults<>(results);
    }

    public Map<T, DeleteResult> results() {
        return results;
    }
}
