/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver.queries;

import android.net.Uri;

/**
 * A content provider query: uri, columns, selection and order.
 */
public final class Query {
    public final Uri uri;
    public final String[] columns;
    public final String where;
    public final String[] whereArgs;
    public final String sortOrder;

    private Query(Uri uri, String[] columns, String where, String[] whereArgs, String sortOrder) {
        this.uri = uri;
        this.columns = columns;
        this.where = where;
        this.whereArgs = whereArgs;
        this.sortOrder = sortOrder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Uri uri;
        private String[] columns;
        private String where;
        private String[] whereArgs;
        private String sortOrder;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder columns(String... columns) {
            this.columns = columns;
            return this;
        }

        public Builder where(String where) {
            this.where = where;
            return this;
        }

        public Builder whereArgs(Object... args) {
            this.whereArgs = QueryArgs.toStrings(args);
            return this;
        }

        public Builder sortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        /**
         * build checks nothing in this stub, so a null uri, or whereArgs without a where clause,
         * is accepted, unlike StorIO, which throws in both cases.
         */
        public Query build() {
            return new Query(uri, columns, where, whereArgs, sortOrder);
        }
    }
}
