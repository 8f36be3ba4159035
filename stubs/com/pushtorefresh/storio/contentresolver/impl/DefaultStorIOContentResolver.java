/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver.impl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pushtorefresh.storio.contentresolver.ContentResolverTypeMapping;
import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;
import com.pushtorefresh.storio.contentresolver.queries.InsertQuery;
import com.pushtorefresh.storio.contentresolver.queries.Query;
import com.pushtorefresh.storio.contentresolver.queries.UpdateQuery;

import java.util.HashMap;
import java.util.Map;

/**
 * StorIOContentResolver over an android ContentResolver and the type mappings it was built with.
 */
public class DefaultStorIOContentResolver extends StorIOContentResolver {
    private final ContentResolver contentResolver;
    private final Map<Class<?>, ContentResolverTypeMapping<?>> typeMappings;
    private final LowLevel lowLevel = new LowLevel() {
        @Override
        public Cursor query(Query query) {
            return contentResolver.query(query.uri, query.columns, query.where, query.whereArgs, query.sortOrder);
        }

        @Override
        public Uri insert(InsertQuery insertQuery, ContentValues contentValues) {
            return contentResolver.insert(insertQuery.uri, contentValues);
        }

        @Override
        public int update(UpdateQuery updateQuery, ContentValues contentValues) {
            return contentResolver.update(updateQuery.uri, contentValues, updateQuery.where, updateQuery.whereArgs);
        }

        @Override
        public int delete(DeleteQuery deleteQuery) {
            return contentResolver.delete(deleteQuery.uri, deleteQuery.where, deleteQuery.whereArgs);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> ContentResolverTypeMapping<T> typeMapping(Class<T> type) {
            return (ContentResolverTypeMapping<T>) typeMappings.get(type);
        }
    };

    private DefaultStorIOContentResolver(ContentResolver contentResolver, Map<Class<?>, ContentResolverTypeMapping<?>> typeMappings) {
        this.contentResolver = contentResolver;
        this.typeMappings = typeMappings;
    }

    @Override
    public LowLevel lowLevel() {
        return lowLevel;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * In this stub a null ContentResolver is accepted here, so the error surfaces only when a
         * query, insert, update or delete runs. StorIO itself rejects null at this call.
         */
        public CompleteBuilder contentResolver(ContentResolver contentResolver) {
            return new CompleteBuilder(contentResolver);
        }
    }

    public static final class CompleteBuilder {
        private final ContentResolver contentResolver;
        private final Map<Class<?>, ContentResolverTypeMapping<?>> typeMappings = new HashMap<>();

        CompleteBuilder(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        /**
         * Null type or mapping is stored as given in this stub, while StorIO checks both arguments
         * here and throws on null.
         */
        public <T> CompleteBuilder addTypeMapping(Class<T> type, ContentResolverTypeMapping<T> typeMapping) {
            typeMappings.put(type, typeMapping);
            return this;
        }

        public DefaultStorIOContentResolver build() {
            return new DefaultStorIOContentResolver(contentResolver, new HashMap<>(typeMappings));
        }
    }
}
