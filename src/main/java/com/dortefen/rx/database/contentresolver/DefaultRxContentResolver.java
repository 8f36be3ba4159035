package com.dortefen.rx.database.contentresolver;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.pushtorefresh.storio.contentresolver.ContentResolverTypeMapping;
import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.impl.DefaultStorIOContentResolver;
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
import com.dortefen.rx.database.contentresolver.operations.put.DefaultInsertContentValuesResolver;
import com.dortefen.rx.database.contentresolver.operations.put.DefaultUpdateContentValuesResolver;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Thin wrapper over one StorIOContentResolver. Each method builds a prepared StorIO operation and
 * returns it as an RxJava 1 Observable.
 */
public class DefaultRxContentResolver {

    private StorIOContentResolver mStorIOContentResolver;

    private DefaultRxContentResolver(StorIOContentResolver contentResolver) {
        this.mStorIOContentResolver = contentResolver;
    }

    /**
     * Collects type mappings before build. One Builder can build several instances, each with its
     * own StorIOContentResolver over the mappings held at that moment.
     */
    public static class Builder{

        private ContentResolver contentResolver;

        /**
         * Keyed by model class, so each class has at most one mapping. A later addTypeMapping for
         * the same class replaces the earlier one.
         */
        private HashMap<Class, ContentResolverTypeMapping> map;

        /**
         * constructor
         * @param contentResolver contentResolver
         */
        public Builder(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
            map = new HashMap<>();
        }

        /**
         * add type mapping
         * @param map Model to Operation mapping
         * @return Builder
         */
        public Builder addTypeMapping(HashMap<Class,ContentResolverTypeMapping> map){
            // Entries are copied in, so later changes to the caller's map do not reach this
            // builder. A null map throws NullPointerException.
            this.map.putAll(map);
            return this;
        }

        /**
         * build DefaultRxContentResolver
         * @return DefaultRxContentResolver
         */
        public DefaultRxContentResolver build(){
            // Every collected mapping is registered on a new StorIO builder. An empty map gives a
            // resolver with no type mappings.
            DefaultStorIOContentResolver.CompleteBuilder builder = DefaultStorIOContentResolver.builder()
                    .contentResolver(contentResolver);
            for(Map.Entry<Class,ContentResolverTypeMapping> item: map.entrySet()){
                builder.addTypeMapping(item.getKey(),item.getValue());
            }

            return new DefaultRxContentResolver(builder.build());
        }
    }

    /**
     * Returns the wrapped instance itself, the same one every method of this wrapper uses.
     */
    @Deprecated
    public StorIOContentResolver getContentResolverImpl(){
        return mStorIOContentResolver;
    }

    /**
     * get object by query
     * @param classType class
     * @param query query
     * @param getResolver getResolver
     * @param <T> class type
     * @return RxObservable
     */
    public <T> Observable<T> getObject(final Class<T> classType,
                                final Query query,
                                final GetResolver<T> getResolver){
        return mStorIOContentResolver.get()
                .object(classType)
                .withQuery(query)
                .withGetResolver(getResolver)
                .prepare().asRxObservable();
    }

    /**
     * get list objects by query
     * @param classType classType
     * @param query query
     * @param getResolver getResolver
     * @param <T> classType
     * @return RxObservable
     */
    public <T> Observable<List<T>> getList(final Class<T> classType,
                                    final Query query,
                                    final GetResolver<T> getResolver){
        return mStorIOContentResolver.get()
                .listOfObjects(classType)
                .withQuery(query)
                .withGetResolver(getResolver)
                .prepare().asRxObservable();
    }

    /**
     * get cursor by query
     * @param query query
     * @param getResolver getResolver
     * @return RxObservable
     */
    public Observable<Cursor> getCursor(final Query query,final GetResolver<Cursor> getResolver){
        return mStorIOContentResolver.get().cursor()
                .withQuery(query)
                .withGetResolver(getResolver)
                .prepare().asRxObservable();
    }

    /**
     * put object
     * @param object obj
     * @param putResolver putResolver
     * @param <T> class type
     * @return RxObservable
     */
    public <T> Observable<PutResult> putWithObject(final T object, final PutResolver<T> putResolver){
        return mStorIOContentResolver.put()
                .object(object)
                .withPutResolver(putResolver)
                .prepare().asRxObservable();

    }

    /**
     * put list objects
     * @param objects list objects
     * @param putResolver putResolver
     * @param <T> class type
     * @return RxObservable
     */
    public <T> Observable<PutResults<T>> putWithListObject(final Collection<T> objects, final PutResolver<T> putResolver){
        return mStorIOContentResolver.put()
                .objects(objects)
                .withPutResolver(putResolver)
                .prepare().asRxObservable();
    }

    /**
     * insert contentValues
     * @param contentValues contentValues
     * @param insertQuery InsertQuery
     * @return RxObservable
     */
    public Observable<PutResult> insertWithValues(final ContentValues contentValues, final InsertQuery insertQuery){
        // A fresh resolver wraps insertQuery on each call, so no resolver is shared between calls.
        DefaultInsertContentValuesResolver defaultInsertContentValuesResolver = new DefaultInsertContentValuesResolver(insertQuery);
        return mStorIOContentResolver.put()
                .contentValues(contentValues)
                .withPutResolver(defaultInsertContentValuesResolver)
                .prepare().asRxObservable();
    }

    /**
     * insert list content values
     * @param contentValues list content values
     * @param insertQuery bulk insert query
     * @return RxObservable
     */
    public Observable<PutResults<ContentValues>> insertWithListValues(final Iterable<ContentValues> contentValues,
                                                              final InsertQuery insertQuery){
        // One resolver, and so one insertQuery, serves every ContentValues in the Iterable. Items
        // with different destinations need separate calls.
        DefaultInsertContentValuesResolver defaultInsertContentValuesResolver = new DefaultInsertContentValuesResolver(insertQuery);
        return mStorIOContentResolver.put()
                .contentValues(contentValues)
                .withPutResolver(defaultInsertContentValuesResolver)
                .prepare().asRxObservable();
    }

    /**
     *  update contentValues
     * @param contentValues contentValues
     * @param updateQuery updateQuery
     * @return RxObservable
     */
    public Observable<PutResult> updateWithValues(final ContentValues contentValues, final UpdateQuery updateQuery){
        DefaultUpdateContentValuesResolver defaultUpdateContentValuesResolver = new DefaultUpdateContentValuesResolver(updateQuery);
        return mStorIOContentResolver.put()
                .contentValues(contentValues)
                .withPutResolver(defaultUpdateContentValuesResolver)
                .prepare().asRxObservable();
    }

    /**
     * bulk update contentValues
     * @param contentValues Iterable contentValues
     * @param updateQuery updateQuery
     * @return RxObservable
     */
    public Observable<PutResults<ContentValues>> updateWithListValues(final Iterable<ContentValues> contentValues,
                                                              final UpdateQuery updateQuery){
        // A single resolver built from updateQuery serves every item in the Iterable. Items meant
        // for different update queries need separate calls.
        DefaultUpdateContentValuesResolver defaultUpdateContentValuesResolver = new DefaultUpdateContentValuesResolver(updateQuery);
        return mStorIOContentResolver.put()
                .contentValues(contentValues)
                .withPutResolver(defaultUpdateContentValuesResolver)
                .prepare().asRxObservable();
    }

    /**
     * delete object by deleteResolver
     * @param object obj
     * @param deleteResolver deleteResolver
     * @param <T> class type
     * @return RxObservable
     */
    public <T> Observable<DeleteResult> deleteWithObject(final T object, final DeleteResolver<T> deleteResolver){
        return mStorIOContentResolver.delete()
                .object(object)
                .withDeleteResolver(deleteResolver)
                .prepare().asRxObservable();
    }

    /**
     * bulk delete object with List objects
     * @param object bulk objects
     * @param deleteResolver deleteResolver
     * @param <T> classType
     * @return RxObservable
     */
    public <T> Observable<DeleteResults<T>> deleteWithListObject(final Collection<T> object, final DeleteResolver<T> deleteResolver){
        return mStorIOContentResolver.delete()
                .objects(object)
                .withDeleteResolver(deleteResolver)
                .prepare().asRxObservable();
    }

    /**
     * delete content by ContentProvider
     * @param deleteQuery deleteQuery
     * @param deleteResolver deleteResolver
     * @return RxObservable
     */
    public Observable<DeleteResult> deleteWithQuery(final DeleteQuery deleteQuery,final DeleteResolver<DeleteQuery> deleteResolver){
        // Deletes by query rather than by object, so the resolver is typed on DeleteQuery itself.
        return mStorIOContentResolver.delete()
                .byQuery(deleteQuery)
                .withDeleteResolver(deleteResolver)
                .prepare().asRxObservable();
    }
}
