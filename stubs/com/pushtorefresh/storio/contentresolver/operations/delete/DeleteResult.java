/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver.operations.delete;

import android.net.Uri;

/**
 * How many rows a delete removed, and where.
 */
public final class DeleteResult {
    private final int numberOfRowsDeleted;
    private final Uri affectedUri;

    private DeleteResult(int numberOfRowsDeleted, Uri affectedUri) {
        this.numberOfRowsDeleted = numberOfRowsDeleted;
        this.affectedUri = affectedUri;
    }

    public static DeleteResult newInstance(int numberOfRowsDeleted, Uri affectedUri) {
        return new DeleteResult(numberOfRowsDeleted, affectedUri);
    }

    public int numberOfRowsDeleted() {
        return numberOfRowsDeleted;
    }

    public Uri affectedUri() {
        return affectedUri;
    }
}
