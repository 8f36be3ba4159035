/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pushtorefresh.storio.contentresolver.operations.delete.DeleteResolver;
import com.pushtorefresh.storio.contentresolver.operations.delete.DeleteResult;
import com.pushtorefresh.storio.contentresolver.operations.delete.DeleteResults;
import com.pushtorefresh.storio.contentresolver.operations.get.GetResolver;
import com.pushtorefresh.storio.contentresolver.operations.put.PutResolver;
import com.pushtorefresh.storio.contentresolver.operations.put.PutResult;
import com.pushtorefresh.storio.contentresolver.operations.put.PutResults;
import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;
import com.pushtorefresh.storio.contentresolver.queries.InsertQuery;
import com.pushtorefresh.storio.contentresolver.queries.Query;
import com.pushtorefresh.storio.contentresolver.queries.UpdateQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Reads and writes objects through a content provider. Each operation is built as
 * get()/put()/delete() ... prepare() and runs when its Observable is subscribed.
 */
public abstract class StorIOContentResolver {

    public abstract LowLevel lowLevel();

    /**
     * The plain ContentResolver calls the resolvers use.
     */
    public interface LowLevel {
        Cursor query(Query query);

        Uri insert(InsertQuery insertQuery, ContentValues contentValues);

        int update(UpdateQuery updateQuery, ContentValues contentValues);

        int delete(DeleteQuery deleteQuery);

        <T> ContentResolverTypeMapping<T> typeMapping(Class<T> type);
    }

    /**
     * A built operation; asRxObservable runs it once per subscription.
     */
    public static final class Prepared<R> {
        private final Callable<R> callable;

        Prepared(Callable<R> callable) {
            this.callable = callable;
        }

        /**
         * Exceptions from the operation reach the caller unchanged, and checked ones come wrapped
         * in a plain RuntimeException; real StorIO wraps any failure of an operation in a
         * StorIOException that names the operation.
         */
        public R executeAsBlocking() {
            try {
                return callable.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Emits the result once per subscription and then completes; for get operations real
         * StorIO instead keeps watching the query's Uri and emits a fresh result after each change
         * notified for it.
         */
        public Observable<R> asRxObservable() {
            return Observable.fromCallable(callable);
        }
    }

    /**
     * A step that needs a resolver, falling back to the type mapping.
     */
    public abstract static class Step<R, X> {
        X resolver;

        public Prepared<R> prepare() {
            return new Prepared<>(this::run);
        }

        abstract R run();
    }

    public GetBuilder get() {
        return new GetBuilder();
    }

    public PutBuilder put() {
        return new PutBuilder();
    }

    public DeleteBuilder delete() {
        return new DeleteBuilder();
    }

    private <T> GetResolver<T> getResolverFor(Class<T> type, GetResolver<T> given) {
        if (given != null) {
            return given;
        }
        ContentResolverTypeMapping<T> mapping = lowLevel().typeMapping(type);
        if (mapping == null) {
            throw new IllegalStateException("No GetResolver for " + type);
        }
        return mapping.getResolver();
    }

    @SuppressWarnings("unchecked")
    private <T> PutResolver<T> putResolverFor(T object, PutResolver<T> given) {
        if (given != null) {
            return given;
        }
        ContentResolverTypeMapping<T> mapping = lowLevel().typeMapping((Class<T>) object.getClass());
        if (mapping == null) {
            throw new IllegalStateException("No PutResolver for " + object.getClass());
        }
        return mapping.putResolver();
    }

    @SuppressWarnings("unchecked")
    private <T> DeleteResolver<T> deleteResolverFor(T object, DeleteResolver<T> given) {
        if (given != null) {
            return given;
        }
        ContentResolverTypeMapping<T> mapping = lowLevel().typeMapping((Class<T>) object.getClass());
        if (mapping == null) {
            throw new IllegalStateException("No DeleteResolver for " + object.getClass());
        }
        return mapping.deleteResolver();
    }

    public final class GetBuilder {
        public <T> GetObject<T> object(Class<T> type) {
            return new GetObject<>(type);
        }

        public <T> GetList<T> listOfObjects(Class<T> type) {
            return new GetList<>(type);
        }

        public GetCursor cursor() {
            return new GetCursor();
        }
    }

    public final class GetObject<T> extends Step<T, GetResolver<T>> {
        private final Class<T> type;
        private Query query;

        GetObject(Class<T> type) {
            this.type = type;
        }

        public GetObject<T> withQuery(Query query) {
            this.query = query;
            return this;
        }

        public GetObject<T> withGetResolver(GetResolver<T> getResolver) {
            this.resolver = getResolver;
            return this;
        }

        @Override
        T run() {
            GetResolver<T> getResolver = getResolverFor(type, resolver);
            Cursor cursor = getResolver.performGet(StorIOContentResolver.this, query);
            if (cursor == null) {
                return null;
            }
            try {
                return cursor.moveToFirst() ? getResolver.mapFromCursor(cursor) : null;
            } finally {
                cursor.close();
            }
        }
    }

    public final class GetList<T> extends Step<List<T>, GetResolver<T>> {
        private final Class<T> type;
        private Query query;

        GetList(Class<T> type) {
            this.type = type;
        }

        public GetList<T> withQuery(Query query) {
            this.query = query;
            return this;
        }

        public GetList<T> withGetResolver(GetResolver<T> getResolver) {
            this.resolver = getResolver;
            return this;
        }

        @Override
        List<T> run() {
            GetResolver<T> getResolver = getResolverFor(type, resolver);
            List<T> list = new ArrayList<>();
            Cursor cursor = getResolver.performGet(StorIOContentResolver.this, query);
            if (cursor == null) {
                return list;
            }
            try {
                while (cursor.moveToNext()) {
                    list.add(getResolver.mapFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
            return list;
        }
    }

    public final class GetCursor extends Step<Cursor, GetResolver<Cursor>> {
        private Query query;

        public GetCursor withQuery(Query query) {
            this.query = query;
            return this;
        }

        public GetCursor withGetResolver(GetResolver<Cursor> getResolver) {
            this.resolver = getResolver;
            return this;
        }

        @Override
        Cursor run() {
            return resolver != null ? resolver.performGet(StorIOContentResolver.this, query) : lowLevel().query(query);
        }
    }

    public final class PutBuilder {
        public <T> PutObject<T> object(T object) {
            return new PutObject<>(object);
        }

        public <T> PutObjects<T> objects(Collection<T> objects) {
            return new PutObjects<>(objects);
        }

        public PutObject<ContentValues> contentValues(ContentValues contentValues) {
            return new PutObject<>(contentValues);
        }

        public PutObjects<ContentValues> contentValues(Iterable<ContentValues> contentValues) {
            List<ContentValues> list = new ArrayList<>();
            for (ContentValues values : contentValues) {
                list.add(values);
            }
            return new PutObjects<>(list);
        }
    }

    public final class PutObject<T> extends Step<PutResult, PutResolver<T>> {
        private final T object;

        PutObject(T object) {
            this.object = object;
        }

        public PutObject<T> withPutResolver(PutResolver<T> putResolver) {
            this.resolver = putResolver;
            return this;
        }

        @Override
        PutResult run() {
            return putResolverFor(object, resolver).performPut(StorIOContentResolver.this, object);
        }
    }

    public final class PutObjects<T> extends Step<PutResults<T>, PutResolver<T>> {
        private final Collection<T> objects;

        PutObjects(Collection<T> objects) {
            this.objects = objects;
        }

        public PutObjects<T> withPutResolver(PutResolver<T> putResolver) {
            this.resolver = putResolver;
            return this;
        }

        @Override
        PutResults<T> run() {
            Map<T, PutResult> results = new LinkedHashMap<>();
            for (T object : objects) {
                results.put(object, putResolverFor(object, resolver).performPut(StorIOContentResolver.this, object));
            }
            return PutResults.newInstance(results);
        }
    }

    public final class DeleteBuilder {
        public <T> DeleteObject<T> object(T object) {
            return new DeleteObject<>(object);
        }

        public <T> DeleteObjects<T> objects(Collection<T> objects) {
            return new DeleteObjects<>(objects);
        }

        public DeleteObject<DeleteQuery> byQuery(DeleteQuery deleteQuery) {
            return new DeleteObject<>(deleteQuery);
        }
    }

    public final class DeleteObject<T> extends Step<DeleteResult, DeleteResolver<T>> {
        private final T object;

        DeleteObject(T object) {
            this.object = object;
        }

        public DeleteObject<T> withDeleteResolver(DeleteResolver<T> deleteResolver) {
            this.resolver = deleteResolver;
            return this;
        }

        @Override
        DeleteResult run() {
            if (resolver == null && object instanceof DeleteQuery) {
                DeleteQuery query = (DeleteQuery) object;
                return DeleteResult.newInstance(lowLevel().delete(query), query.uri);
            }
            return deleteResolverFor(object, resolver).performDelete(StorIOContentResolver.this, object);
        }
    }

    public final class DeleteObjects<T> extends Step<DeleteResults<T>, DeleteResolver<T>> {
        private final Collection<T> objects;

        DeleteObjects(Collection<T> objects) {
            this.objects = objects;
        }

        public DeleteObjects<T> withDeleteResolver(DeleteResolver<T> deleteResolver) {
            this.resolver = deleteResolver;
            return this;
        }

        @Override
        DeleteResults<T> run() {
            Map<T, DeleteResult> results = new LinkedHashMap<>();
            for (T object : objects) {
                results.put(object, deleteResolverFor(object, resolver).performDelete(StorIOContentResolver.this, object));
            }
            return DeleteResults.newInstance(results);
        }
    }
}
