/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver.operations.put;

import android.net.Uri;

/**
 * What a put did: the uri of an inserted row, or how many rows it updated.
 */
public final class PutResult {
    private final Uri insertedUri;
    private final Integer numberOfRowsUpdated;
    private final Uri affectedUri;

    private PutResult(Uri insertedUri, Integer numberOfRowsUpdated, Uri affectedUri) {
        this.insertedUri = insertedUri;
        this.numberOfRowsUpdated = numberOfRowsUpdated;
        this.affectedUri = affectedUri;
    }

    public static PutResult newInsertResult(Uri insertedUri, Uri affectedUri) {
        return new PutResult(insertedUri, null, affectedUri);
    }

    public static PutResult newUpdateResult(int numberOfRowsUpdated, Uri affectedUri) {
        return new PutResult(null, numberOfRowsUpdated, affectedUri);
    }

    public boolean wasInserted() {
        return insertedUri != null;
    }

    public boolean wasUpdated() {
        return numberOfRowsUpdated != null && numberOfRowsUpdated > 0;
    }

    public Uri insertedUri() {
        return insertedUri;
    }

    public Integer numberOfRowsUpdated() {
        return numberOfRowsUpdated;
    }

    public Uri affectedUri() {
        return affectedUri;
    }

    @Override
    public String toString() {
        return "PutResult{insertedUri=" + insertedUri + ", numberOfRowsUpdated=" + numberOfRowsUpdated + "}";
    }
}
