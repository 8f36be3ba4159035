/*
 * Pairs each item of the source with its position by zipping it with a counter from 0; "a", "b"
 * become (0, "a") and (1, "b"). Each subscription starts its own count at 0.
 */
package com.dortefen.android.hybrid.v;

import rx.Observable;

/**
 * Numbers the items of a stream in order, starting at 0.
 */
public class ResourceTransformer<T> implements Observable.Transformer<T, ResourceTransformer.IndexedItem<T>> {

    public static class IndexedItem<T> {
        private final long index;
        private final T item;

        public IndexedItem(long index, T item) {
            this.index = index;
            this.item = item;
        }

        public long getIndex() {
            return index;
        }

        public T getItem() {
            return item;
        }
    }

    @Override
    public Observable<IndexedItem<T>> call(Observable<T> source) {
        // The range ends after Integer.MAX_VALUE numbers, which also ends the zipped stream.
        return source.zipWith(Observable.range(0, Integer.MAX_VALUE), new rx.functions.Func2<T, Integer, IndexedItem<T>>() {
            @Override
            public IndexedItem<T> call(T item, Integer index) {
                return new IndexedItem<>(index, item);
            }
        });
    }
}
