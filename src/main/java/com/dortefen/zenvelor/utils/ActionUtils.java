package com.dortefen.zenvelor.utils;

import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Action logs of the video detail page. The server hands the log params as one comma-separated
 * string, which is split into separate params.
 */
public class ActionUtils {

    private static final String PAGE_TYPE = "infodetail";

    /** Logs actionType with the given params. */
    public static void actionLog(String actionType, String... params) {
        if (AppEnv.mAppContext == null) {
            return;
        }
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, PAGE_TYPE, actionType, params);
    }

    /** Logs actionType with the split server params followed by the extra params. */
    public static void actionLogBySplitParam(String actionType, String params, String... extras) {
        List<String> all = new ArrayList<>();
        String[] split = split(params);
        if (split != null) {
            all.addAll(Arrays.asList(split));
        }
        all.addAll(Arrays.asList(extras));
        actionLog(actionType, all.toArray(new String[0]));
    }

    /** "a,b,c" gives {"a", "b", "c"}; null or empty text gives null. */
    public static String[] split(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        return params.split(",");
    }
}
