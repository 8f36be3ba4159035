/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver.operations.delete;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;

/**
 * Deletes one object (or the rows of a query).
 */
public abstract class DeleteResolver<T> {
    public abstract DeleteResult performDelete(StorIOContentResolver storIOContentResolver, T object);
}
