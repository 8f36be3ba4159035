/*
 * Reads the private mLineId field by reflection from an activity that is, or extends, the
 * series-detail class loaded by name, and returns an empty string otherwise.
 */
package com.dortefen.newcar.commonlib;

import android.app.Activity;

import java.lang.reflect.Field;

public class CommonLibReflectUtil {

    private static final String sNewCarSeriesDetailActivity = "com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity";

    public static String getLineID(Activity activity) {
        try {

            Class<?> detailActivity = Class.forName(sNewCarSeriesDetailActivity);

            if (detailActivity.isAssignableFrom(activity.getClass())) {
                Field mLineId = detailActivity.getDeclaredField("mLineId");
                mLineId.setAccessible(true);
                return (String) mLineId.get(activity);
            }
        } catch (Exception e) {

        }

        // Also reached when a reflection step or a null activity throws, because every exception
        // is swallowed.
        return "";
    }
}
