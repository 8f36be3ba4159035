/*
 * Lets StorIO content resolver puts write raw ContentValues by inserting each one through the
 * low-level API, using one InsertQuery fixed at construction.
 */
package com.dortefen.rx.database.contentresolver.operations.put;

import android.content.ContentValues;
import android.net.Uri;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.operations.put.PutResolver;
import com.pushtorefresh.storio.contentresolver.operations.put.PutResult;
import com.pushtorefresh.storio.contentresolver.queries.InsertQuery;

/**
 * Inserts each ContentValues at the uri of the given query.
 */
public class DefaultInsertContentValuesResolver extends PutResolver<ContentValues> {
    /**
     * Shared by every put this resolver runs; its uri is both the insert target and the uri
     * reported in the result.
     */
    private final InsertQuery mInsertQuery;

    public DefaultInsertContentValuesResolver(InsertQuery insertQuery) {
        mInsertQuery = insertQuery;
    }

    @Override
    public PutResult performPut(StorIOContentResolver storIOContentResolver, ContentValues contentValues) {
        Uri inserted = storIOContentResolver.lowLevel().insert(mInsertQuery, contentValues);
        // The result pairs the uri the provider returned for the new row with the query's uri.
        return PutResult.newInsertResult(inserted, mInsertQuery.uri);
    }
}
