/*
 * Parses numbers from strings without throwing, and falls back to a default. The one-argument
 * forms use 0 as the default.
 */
package com.dortefen.commons.utils;

import android.text.TextUtils;

import com.dortefen.commons.log.CommonSDKLog;

public class ParseUtil {

    private static String TAG = "ParseUtil";

    /**
     * Null or empty input returns def without logging. Anything Integer.parseInt rejects is logged
     * and also returns def. For example, parseInt("12a", 5) gives 5, and parseInt("2147483648", 5)
     * also gives 5 because the value overflows int.
     */
    public static int parseInt(String intStr, int def){
        int result = def;
        if(TextUtils.isEmpty(intStr)){
            return result;
        }
        try {
            result = Integer.parseInt(intStr);
        }catch (Exception e){
            CommonSDKLog.d(TAG,"parseInt error"+e.getMessage());
        }
        return result;
    }

    public static int parseInt(String intStr){
        return parseInt(intStr, 0);
    }

    /**
     * This follows the same rules as parseInt, with long range, so "2147483648" parses here.
     */
    public static long parseLong(String intStr, long def){
        long result = def;
        if(TextUtils.isEmpty(intStr)){
            return result;
        }
        try {
            result = Long.parseLong(intStr);
        }catch (Exception e){
            CommonSDKLog.d(TAG,"parseLong error"+e.getMessage());
        }
        return result;
    }

    public static long parseLong(String intStr){
        return parseLong(intStr, 0l);
    }

    /**
     * Double.parseDouble also accepts forms like "1e3" (1000.0) and "NaN", so these do not fall
     * back to def.
     */
    public static double parseDouble(String intStr, double def){
        double result = def;
        if(TextUtils.isEmpty(intStr)){
            return result;
        }
        try {
            result = Double.parseDouble(intStr);
        }catch (Exception e){
            CommonSDKLog.d(TAG,"parseDouble error"+e.getMessage());
        }
        return result;
    }

    public static double parseDouble(String intStr){
        return parseDouble(intStr, 0.0);
    }

}
