/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver.queries;

import android.net.Uri;

/**
 * Where inserted values go.
 */
public final class InsertQuery {
    public final Uri uri;

    private InsertQuery(Uri uri) {
        this.uri = uri;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Uri uri;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public InsertQuery build() {
            return new InsertQuery(uri);
        }
    }
}
