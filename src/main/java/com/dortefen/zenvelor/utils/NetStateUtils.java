package com.dortefen.zenvelor.utils;

import android.content.Context;

/**
 * Network state checks for the feed and ad video players.
 */
public class NetStateUtils {

    public static boolean isWifi(Context context) {
        return NetUtils.isWifi(context);
    }
}
