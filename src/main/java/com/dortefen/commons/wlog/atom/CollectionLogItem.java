/*
 * Lists any collection under a header with its runtime class name and size, then one line per
 * element prefixed with its position in iteration order.
 */
package com.dortefen.commons.wlog.atom;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;
import com.dortefen.commons.wlog.utils.WLogUtil;

import java.util.Collection;

/**
 * An entry listing a collection, one element per line.
 */
public class CollectionLogItem extends WLogBaseLogItem {
    private final Collection<?> collection;

    public CollectionLogItem(Collection<?> collection) {
        this.collection = collection;
    }

    @Override
    public String content() {
        if (collection == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(collection.getClass().getSimpleName() + " size=" + collection.size());
        int index = 0;
        for (Object item : collection) {
            // Two elements in an ArrayList give "ArrayList size=2", "[0] a" and "[1] b"; a null
            // element prints as "null".
            builder.append(WLogUtil.newLine()).append('[').append(index++).append("] ").append(item);
        }
        return builder.toString();
    }
}
