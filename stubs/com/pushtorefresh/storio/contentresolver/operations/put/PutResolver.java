/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver.operations.put;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;

/**
 * Writes one object.
 */
public abstract class PutResolver<T> {
    public abstract PutResult performPut(StorIOContentResolver storIOContentResolver, T object);
}
