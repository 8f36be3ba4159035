/*
 * Static helpers on string lists: one narrows the first of several lists to the elements every
 * other list also holds, the other tells whether two lists share any element.
 */
package com.dortefen.newcar.detail.newcarparam.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description:对于一些参数进行列表的操作
 */
public class ListHelperUtils {
    //传入好几个集合取交集
    public static List<String> getInersection(List<List<String>> paramss) {
        if (paramss == null || paramss.size() == 0) {
            return null;
        }
        // Only the outer list is copied; the inner lists stay shared, so retainAll below changes
        // the caller's first list in place and then returns it.
        List<List<String>> copyparames = new ArrayList<>(paramss);
        if (copyparames.size() == 0) {
            return null;
        }
        List<String> paramList = copyparames.get(0);
        if (copyparames.size() == 1) {
            return paramList;
        }
        // Example: [a,b,c], [b,c], [c,d] leaves [b,c] after the second list, then [c] after the
        // third.
        for (int it_i = 1; it_i < copyparames.size(); it_i++) {
            paramList.retainAll(copyparames.get(it_i));
        }
        return paramList;
    }

    //判断两个集合是否有交集
    public static boolean hasJiaoJI(List<String> sts1, List<String> sts2) {
        // A null or empty list on either side counts as no overlap.
        if (sts1 == null || sts2 == null) {
            Log.e("dbg", "hasJiaoJI sizeeee--->111111: ");
            return false;
        }
        if (sts1 != null && sts1.size() == 0) {
            Log.e("dbg", "hasJiaoJI sizeeee--->:222222 ");
            return false;
        }

        if (sts2 != null && sts2.size() == 0) {
            Log.e("dbg", "hasJiaoJI sizeeee--->:333333 ");
            return false;
        }
        Log.e("dbg", "sts1 -->" + Arrays.toString(sts1.toArray()) + "sts---》" + Arrays.toString(sts2.toArray()));
        // Stops at the first shared value, e.g. [a,b] with [b] returns true at b.
        for (String st : sts1
        ) {
            if (sts2.contains(st)) {
                Log.e("dbg", "hasJiaoJI sizeeee--->:有交集 ");
                return true;
            }
        }

        return false;
    }


}
