/*
 * Lets StorIO SQLite puts apply raw ContentValues as an update, with each put running the
 * UpdateQuery fixed at construction through the low-level API.
 */
package com.dortefen.rx.database.sqlite.operations.put;

import android.content.ContentValues;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.operations.put.PutResolver;
import com.pushtorefresh.storio.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

/**
 * Updates the rows the given query selects with each ContentValues.
 */
public class DefaultSQLiteUpdateResolver extends PutResolver<ContentValues> {
    private final UpdateQuery mUpdateQuery;

    public DefaultSQLiteUpdateResolver(UpdateQuery updateQuery) {
        mUpdateQuery = updateQuery;
    }

    @Override
    public PutResult performPut(StorIOSQLite storIOSQLite, ContentValues contentValues) {
        int rows = storIOSQLite.lowLevel().update(mUpdateQuery, contentValues);
        // Carries the row count plus the query's table and tags; the count is zero when the
        // selection matched no rows.
        return PutResult.newUpdateResult(rows, mUpdateQuery.table(), mUpdateQuery.affectsTags());
    }
}
