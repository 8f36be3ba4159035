/*
 * Lets StorIO content resolver puts write raw ContentValues as an update, with each put running
 * the UpdateQuery fixed at construction through the low-level API.
 */
package com.dortefen.rx.database.contentresolver.operations.put;

import android.content.ContentValues;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.operations.put.PutResolver;
import com.pushtorefresh.storio.contentresolver.operations.put.PutResult;
import com.pushtorefresh.storio.contentresolver.queries.UpdateQuery;

/**
 * Updates the rows the given query selects with each ContentValues.
 */
public class DefaultUpdateContentValuesResolver extends PutResolver<ContentValues> {
    /**
     * Every put uses the same query, so each put applies its values to the same selected rows.
     */
    private final UpdateQuery mUpdateQuery;

    public DefaultUpdateContentValuesResolver(UpdateQuery updateQuery) {
        mUpdateQuery = updateQuery;
    }

    @Override
    public PutResult performPut(StorIOContentResolver storIOContentResolver, ContentValues contentValues) {
        int rows = storIOContentResolver.lowLevel().update(mUpdateQuery, contentValues);
        // Reports how many rows changed, which is zero when the selection matched none.
        return PutResult.newUpdateResult(rows, mUpdateQuery.uri);
    }
}
