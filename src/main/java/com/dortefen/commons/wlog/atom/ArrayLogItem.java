/*
 * Renders an array held as a plain Object for the log by testing its runtime type. Object arrays
 * go through Arrays.deepToString, each of the eight primitive array types through its own
 * Arrays.toString overload, and anything else through String.valueOf.
 */
package com.dortefen.commons.wlog.atom;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;

import java.util.Arrays;

/**
 * An entry for an array of any element type.
 */
public class ArrayLogItem extends WLogBaseLogItem {
    private final Object array;

    public ArrayLogItem(Object array) {
        this.array = array;
    }

    @Override
    public String content() {
        // An int[][] is an Object[] too, so it takes this branch and prints nested, for example
        // [[1, 2], [3]].
        if (array instanceof Object[]) {
            return Arrays.deepToString((Object[]) array);
        } else if (array instanceof int[]) {
            return Arrays.toString((int[]) array);
        } else if (array instanceof long[]) {
            return Arrays.toString((long[]) array);
        } else if (array instanceof float[]) {
            return Arrays.toString((float[]) array);
        } else if (array instanceof double[]) {
            return Arrays.toString((double[]) array);
        } else if (array instanceof boolean[]) {
            return Arrays.toString((boolean[]) array);
        } else if (array instanceof byte[]) {
            return Arrays.toString((byte[]) array);
        } else if (array instanceof char[]) {
            return Arrays.toString((char[]) array);
        } else if (array instanceof short[]) {
            return Arrays.toString((short[]) array);
        }
        // Reached for null, which gives "null", and for a value that is not an array.
        return String.valueOf(array);
    }
}
