/*
 * Keeps a table of named SQLite databases, each wrapped in its own StorIOSQLite instance, and
 * exposes read, write, delete and raw-SQL operations on one chosen database as RxJava Observables.
 * The nested Builder comes first: each addDbMapping call builds a StorIOSQLite from an open helper
 * and a set of per-class type mappings and registers it under a name, and build passes the
 * collected map to the private constructor. Every operation method then looks up its database by
 * name and returns an error Observable when the map has no entry for that name. Otherwise it
 * prepares a StorIO operation and converts it with asRxObservable. The content-values insert and
 * update methods wrap the caller's query in a resolver of their own instead of taking one.
 */
package com.dortefen.rx.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResolver;
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResult;
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResults;
import com.pushtorefresh.storio.sqlite.operations.get.GetResolver;
import com.pushtorefresh.storio.sqlite.operations.put.PutResolver;
import com.pushtorefresh.storio.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio.sqlite.operations.put.PutResults;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.RawQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;
import com.dortefen.rx.database.sqlite.operations.put.DefaultSQLiteInsertResolver;
import com.dortefen.rx.database.sqlite.operations.put.DefaultSQLiteUpdateResolver;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Rx + StorIO 的实现
 *
 */

public class DefaultRxSQLite {

    /**
     * Maps each registered database name to its StorIOSQLite instance; every operation method
     * reads it, and nothing here writes it after construction.
     */
    private HashMap<String,StorIOSQLite> mSQLiteMapping;

    /**
     * Stores the builder's map by reference without copying it, so this instance and the builder
     * that produced it share one map.
     */
    private DefaultRxSQLite(HashMap<String, StorIOSQLite> stringStorIOSQLiteMap) {
        this.mSQLiteMapping = stringStorIOSQLiteMap;
    }

    /**
     * model-operation builder
     * @return Builder
     */
    public static Builder builder(){
        // The Builder constructor is package-private, so code outside this package can obtain a
        // fresh, empty Builder only through this method.
        return new Builder();
    }


    public static class Builder{

        /**
         * This map is created lazily on the first addDbMapping call, so it stays null for a
         * builder that never adds a database.
         */
        private HashMap<String,StorIOSQLite> mapping;

        Builder() {
        }

        /**
         * add database mapping , if database name is duplicate, it will throw exception
         * @param databaseName database name
         * @param sqLiteOpenHelper sqLiteOpenHelper
         * @param typeMapping model mapping
         * @return Builder
         */
        public Builder addDbMapping(String databaseName,
                                    SQLiteOpenHelper sqLiteOpenHelper,
                                    HashMap<Class, SQLiteTypeMapping> typeMapping){

            if(mapping == null){
                mapping = new HashMap<>();
            }

            // The duplicate check runs before any StorIO instance is built. Registering "main" and
            // then "cache" gives two entries, while adding "main" a second time throws on that
            // call and leaves the first registration in place.
            if(mapping.containsKey(databaseName)){
                throw new RuntimeException("duplicate database name");
            }

            // Each name gets its own StorIOSQLite on the given open helper, so type mappings
            // registered for one database do not carry over to another.
            DefaultStorIOSQLite.CompleteBuilder builder = DefaultStorIOSQLite.builder()
                    .sqliteOpenHelper(sqLiteOpenHelper);

            // Every class-to-mapping pair is registered on the StorIO builder in HashMap iteration
            // order, which is unspecified. A null typeMapping throws here, after the duplicate
            // check but before anything is stored.
            for(Map.Entry<Class, SQLiteTypeMapping> item: typeMapping.entrySet()){
                builder.addTypeMapping(item.getKey(),item.getValue());
            }

            // The name is stored only after the StorIO instance has been built, so an exception
            // during building leaves the map unchanged.
            mapping.put(databaseName,builder.build());
            // Returning the builder lets calls be chained, one per database.
            return this;
        }

        /**
         * Hands over the same map object. A later addDbMapping on this builder also adds to an
         * instance that was already built, and calling build twice gives two instances that share
         * one map.
         */
        public DefaultRxSQLite build(){
            return new DefaultRxSQLite(mapping);
        }

    }

    /**
     * get object
     * @param databaseName databaseName
     * @param type classType
     * @param query query
     * @param getResolver getResolver
     * @param <T> classType
     * @return RxObservable
     */
    public <T> Observable<T> getObject(String databaseName, final Class<T> type,
                                final Query query,
                                final GetResolver<T> getResolver){
        // The lookup happens when the method is called, not when the returned Observable is
        // subscribed, so the database must already be registered at call time.
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            // An unknown name does not throw. The caller gets an Observable that delivers this
            // exception to its subscriber, and no StorIO operation is prepared.
            return Observable.error(new Exception("can't find mapping for this database"));
        }

        // A single-object get is built from the structured query and the caller's resolver, then
        // the prepared operation is turned into an Observable.
        return storIOSQLite.get()
                .object(type)
                .withQuery(query)
                .withGetResolver(getResolver)
                .prepare().asRxObservable();
    }

    /**
     * get object
     * @param databaseName databaseName
     * @param type type
     * @param query query
     * @param getResolver getResolver
     * @param <T> classType
     * @return RxObservable
     */
    public <T> Observable<T> getObjectWithRawQuery(final String databaseName,
                                            final Class<T> type,
                                            final RawQuery query,
                                            final GetResolver<T> getResolver){
        // Same flow as getObject, except that a RawQuery is passed, so the caller supplies its own
        // SQL instead of a structured Query.
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }

        return storIOSQLite.get()
                .object(type)
                .withQuery(query)
                .withGetResolver(getResolver)
                .prepare().asRxObservable();
    }

    /**
     * get list
     * @param databaseName databaseName
     * @param type type
     * @param query query
     * @param getResolver getResolver
     * @param <T> classType
     * @return RxObservable
     */
    public <T> Observable<List<T>> getList(String databaseName,
                                    final Class<T> type,
                                    final Query query,
                                    final GetResolver<T> getResolver){
        // Same lookup and error path as getObject; listOfObjects makes the Observable emit a
        // List<T> instead of a single object.
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }
        return storIOSQLite.get()
                .listOfObjects(type)
                .withQuery(query)
                .withGetResolver(getResolver)
                .prepare().asRxObservable();
    }

    /**
     * get list
     * @param databaseName databaseName
     * @param type type
     * @param query query
     * @param getResolver getResolver
     * @param <T> classType
     * @return RxObservable
     */
    public <T> Observable<List<T>> getListWithRawQuery(String databaseName,
                                                final Class<T> type,
                                                final RawQuery query,
                                                final GetResolver<T> getResolver){
        // Raw-SQL counterpart of getList; only the query type differs.
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }
        return storIOSQLite.get()
                .listOfObjects(type)
                .withQuery(query)
                .withGetResolver(getResolver)
                .prepare().asRxObservable();
    }

    /**
     * get cursor
     * @param databaseName databaseNanme
     * @param query query
     * @param getResolver getResolver
     * @return RxObservable
     */
    public Observable<Cursor> getCursor(String databaseName,
                                 final Query query,
                                 final GetResolver<Cursor> getResolver){
        // The resolver is typed to Cursor, so the result is handed back as a cursor rather than
        // mapped into model objects.
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }
        return storIOSQLite.get()
                .cursor()
                .withQuery(query)
                .withGetResolver(getResolver)
                .prepare().asRxObservable();
    }

    /**
     * get cursor
     * @param databaseName databaseNanme
     * @param query query
     * @param getResolver getResolver
     * @return RxObservable
     */
    public Observable<Cursor> getCursorWithRawQuery(String databaseName,
                                            final RawQuery query,
                                            final GetResolver<Cursor> getResolver){
        // Raw-SQL counterpart of getCursor.
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }
        return storIOSQLite.get()
                .cursor()
                .withQuery(query)
                .withGetResolver(getResolver)
                .prepare().asRxObservable();
    }

    /**
     * set object
     * @param databaseName databaseName
     * @param object object
     * @param putResolver putResolver
     * @param <T> classType
     * @return RxObservable
     */
    public <T> Observable<PutResult> putWithObject(String databaseName,
                                            final T object,
                                            final PutResolver<T> putResolver){
        // Puts a single object. Whether it becomes an insert or an update is left to the caller's
        // PutResolver, and the Observable emits the resulting PutResult.
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }

        return storIOSQLite.put()
                .object(object)
                .withPutResolver(putResolver)
                .prepare().asRxObservable();
    }

    /**
     * set list objects
     * @param databaseName databaseName
     * @param objects objects
     * @param putResolver putResolver
     * @param <T> classType
     * @return RxObservable
     */
    public <T> Observable<PutResults<T>> putWithListObject(String databaseName,
                                                    final Collection<T> objects,
                                                    final PutResolver<T> putResolver){
        // Batch form of putWithObject: one resolver is passed for the whole collection, and the
        // outcome comes back as a single PutResults.
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }

        return storIOSQLite.put()
                .objects(objects)
                .withPutResolver(putResolver)
                .prepare().asRxObservable();
    }

    /**
     * insert content values
     * @param databaseName databaseName
     * @param contentValues contentValues
     * @param insertQuery insertQuery
     * @return RxObservable
     */
    public Observable<PutResult> insertWithValues(String databaseName,
                                           final ContentValues contentValues,
                                           final InsertQuery insertQuery) {
        // The missing-database check comes before the resolver is created, so an unknown name
        // allocates nothing.
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }

        // A new insert resolver is built around insertQuery on each call, so the caller supplies
        // only the target query and the values, not a resolver.
        DefaultSQLiteInsertResolver defaultInsertContentValuesResolver = new DefaultSQLiteInsertResolver(insertQuery);
        return storIOSQLite.put()
                .contentValues(contentValues)
                .withPutResolver(defaultInsertContentValuesResolver)
                .prepare().asRxObservable();
    }

    /**
     * insert list content values
     * @param databaseName databaseName
     * @param contentValues list contentValues
     * @param insertQuery insert query
     * @return RxObservable
     */
    public Observable<PutResults<ContentValues>> insertWithListValues(String databaseName,
                                                              final Iterable<ContentValues> contentValues,
                                                              final InsertQuery insertQuery){
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }
        // One resolver built from the single insertQuery is passed for every ContentValues in the
        // Iterable.
        DefaultSQLiteInsertResolver defaultInsertContentValuesResolver = new DefaultSQLiteInsertResolver(insertQuery);
        return storIOSQLite.put()
                .contentValues(contentValues)
                .withPutResolver(defaultInsertContentValuesResolver)
                .prepare().asRxObservable();
    }

    /**
     * update content values
     * @param databaseName databaseName
     * @param contentValues contentValues
     * @param updateQuery updateQuery
     * @return RxObservable
     */
    public Observable<PutResult> updateWithValues(final String databaseName,
                                           final ContentValues contentValues,
                                           final UpdateQuery updateQuery){
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }

        // Update counterpart of insertWithValues: the UpdateQuery is wrapped in a fresh update
        // resolver on each call.
        DefaultSQLiteUpdateResolver defaultUpdateContentValuesResolver = new DefaultSQLiteUpdateResolver(updateQuery);
        return storIOSQLite.put()
                .contentValues(contentValues)
                .withPutResolver(defaultUpdateContentValuesResolver)
                .prepare().asRxObservable();
    }

    /**
     * update more than 1 content values
     * @param databaseName databaseName
     * @param contentValues list contentValues
     * @param updateQuery updateQuery
     * @return RxObservable
     */
    public Observable<PutResults<ContentValues>> updateWithListValues(final String databaseName,
                                    final Iterable<ContentValues> contentValues,
                                    final UpdateQuery updateQuery){
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }
        // A single resolver built from the one UpdateQuery is passed for the whole Iterable of
        // values.
        DefaultSQLiteUpdateResolver defaultUpdateContentValuesResolver = new DefaultSQLiteUpdateResolver(updateQuery);
        return storIOSQLite.put()
                .contentValues(contentValues)
                .withPutResolver(defaultUpdateContentValuesResolver)
                .prepare().asRxObservable();
    }

    /**
     * delete object
     * @param databaseName databaseNmaes
     * @param object object
     * @param deleteResolver deleteResolver
     * @param <T> classType
     * @return RxObservable
     */
    public <T> Observable<DeleteResult> deleteWithObject(String databaseName,
                                                  final T object,
                                                  final DeleteResolver<T> deleteResolver){
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }

        // Deletes one object through the caller's DeleteResolver, and the Observable emits a
        // DeleteResult.
        return storIOSQLite.delete()
                .object(object)
                .withDeleteResolver(deleteResolver)
                .prepare().asRxObservable();
    }

    /**
     * delete multiple objects
     * @param databaseName databaseName
     * @param object objects
     * @param deleteResolver deleteResolver
     * @param <T> classtype
     * @return RxObservable
     */
    public <T> Observable<DeleteResults<T>> deleteWithListObject(final String databaseName,
                                                         final Collection<T> object,
                                                         final DeleteResolver<T> deleteResolver){
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }
        // Batch delete: the whole collection shares one resolver, and the Observable emits the
        // combined DeleteResults.
        return storIOSQLite.delete()
                .objects(object)
                .withDeleteResolver(deleteResolver)
                .prepare().asRxObservable();
    }

    /**
     * delete by deleteQuery
     * @param databaseName databaseName
     * @param deleteQuery deleteQuery
     * @param deleteResolver deleteResolver
     * @return RxObservable
     */
    public Observable<DeleteResult> deleteWithQuery(String databaseName,
                                             final DeleteQuery deleteQuery,
                                             final DeleteResolver<DeleteQuery> deleteResolver) {
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }
        // Deletes by query rather than by object; because the resolver is typed to DeleteQuery, it
        // receives the query itself.
        return storIOSQLite.delete()
                .byQuery(deleteQuery)
                .withDeleteResolver(deleteResolver)
                .prepare().asRxObservable();
    }

    /**
     * execute sql
     * @param databaseName database name
     * @param query sql
     * @return RxObservable null or data
     */
    public Observable<Object> executeSQL(String databaseName,
                                  final RawQuery query){
        StorIOSQLite storIOSQLite = mSQLiteMapping.get(databaseName);
        if(storIOSQLite == null){
            return Observable.error(new Exception("can't find mapping for this database"));
        }

        // Unlike the other operations, no resolver is involved here: the raw query goes straight
        // to StorIO's executeSQL, and the Observable's element type is Object.
        return storIOSQLite.executeSQL()
                .withQuery(query)
                .prepare().asRxObservable();
    }
}
