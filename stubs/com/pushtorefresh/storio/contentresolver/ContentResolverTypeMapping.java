/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver;

import com.pushtorefresh.storio.contentresolver.operations.delete.DeleteResolver;
import com.pushtorefresh.storio.contentresolver.operations.get.GetResolver;
import com.pushtorefresh.storio.contentresolver.operations.put.PutResolver;

/**
 * The resolvers used for a type when an operation names none.
 */
public final class ContentResolverTypeMapping<T> {
    private final PutResolver<T> putResolver;
    private final GetResolver<T> getResolver;
    private final DeleteResolver<T> deleteResolver;

    public ContentResolverTypeMapping(PutResolver<T> putResolver, GetResolver<T> getResolver, DeleteResolver<T> deleteResolver) {
        this.putResolver = putResolver;
        this.getResolver = getResolver;
        this.deleteResolver = deleteResolver;
    }

    public PutResolver<T> putResolver() {
        return putResolver;
    }

    public GetResolver<T> getResolver() {
        return getResolver;
    }

    public DeleteResolver<T> deleteResolver() {
        return deleteResolver;
    }
}
