/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver.queries;

import android.net.Uri;

/**
 * The rows of a uri a change applies to.
 */
public final class UpdateQuery {
    public final Uri uri;
    public final String where;
    public final String[] whereArgs;

    private UpdateQuery(Uri uri, String where, String[] whereArgs) {
        this.uri = uri;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Uri uri;
        private String where;
        private String[] whereArgs;

        public Builder uri(Uri uri) {
            this.uri = uri;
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

        public UpdateQuery build() {
            return new UpdateQuery(uri, where, whereArgs);
        }
    }
}
