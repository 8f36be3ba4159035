/*
 * Lets StorIO SQLite puts store raw ContentValues by inserting each one through the low-level API
 * into the table of one InsertQuery fixed at construction.
 */
package com.dortefen.rx.database.sqlite.operations.put;

import android.content.ContentValues;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.operations.put.PutResolver;
import com.pushtorefresh.storio.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;

/**
 * Inserts each ContentValues into the table of the given query.
 */
public class DefaultSQLiteInsertResolver extends PutResolver<ContentValues> {
    private final InsertQuery mInsertQuery;

    public DefaultSQLiteInsertResolver(InsertQuery insertQuery) {
        mInsertQuery = insertQuery;
    }

    @Override
    public PutResult performPut(StorIOSQLite storIOSQLite, ContentValues contentValues) {
        long id = storIOSQLite.lowLevel().insert(mInsertQuery, contentValues);
        // Giving the result the query's table and tags lets it name what changed, so observers of
        // that table or those tags can be notified.
        return PutResult.newInsertResult(id, mInsertQuery.table(), mInsertQuery.affectsTags());
    }
}
