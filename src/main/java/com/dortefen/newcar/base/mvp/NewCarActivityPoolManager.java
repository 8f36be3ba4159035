/*
 * Tracks open car-series activities in one static list, kept in registration order, to limit how
 * many series detail pages pile up. registerActivity appends an activity and then, if more than
 * three instances with the simple class name NewCarSeriesDetailActivity are in the list, finishes
 * the earliest one. unRegisterActivity removes an activity and, once the list is empty, clears the
 * GlobalCacheLogKV map. getTopActivity returns the most recently registered activity still in the
 * list.
 */
package com.dortefen.newcar.base.mvp;

import android.app.Activity;

import com.dortefen.newcar.base.actionlog.GlobalCacheLogKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 车系业务线的Activity管理，避免无限套娃跳转
 */
public class NewCarActivityPoolManager {
    private static NewCarActivityPoolManager newCarActivityPoolManager;
    /**
     * Shared by every caller through static access; getActivityPool wraps this same list, so that
     * read-only view shows later registrations and removals.
     */
    private static ArrayList<CarBaseActivity> activitypool = new ArrayList<>();
    private static final String NEW_CAR_SERIES_DETAIL_ACTIVITY = "NewCarSeriesDetailActivity";
    private static final int MAX_COUNT = 3;

    private NewCarActivityPoolManager() {
    }

    public static List<CarBaseActivity> getActivityPool() {
        return Collections.unmodifiableList(activitypool);
    }

    public static NewCarActivityPoolManager getDefault() {
        if (newCarActivityPoolManager == null) {
            newCarActivityPoolManager = new NewCarActivityPoolManager();
        }
        return newCarActivityPoolManager;
    }

    /**
     * 注册当前Activity
     *
     * @param activity
     */
    public void registerActivity(CarBaseActivity activity) {
        if (activity == null) {
            return;
        }
        activitypool.add(activity);
        // Example: registering a fourth detail activity makes count 4, which is greater than
        // MAX_COUNT 3, so the oldest one is finished. It stays in the list until
        // unRegisterActivity is called for it.
        finishExtraNewCarSeriesDetailActivity();
    }

    private void finishExtraNewCarSeriesDetailActivity() {
        int count = 0;
        for (CarBaseActivity activity : activitypool) {
            if (NEW_CAR_SERIES_DETAIL_ACTIVITY.equals(getActivityName(activity))) {
                count++;
            }
        }
        if (count > MAX_COUNT) {
            for (CarBaseActivity activity : activitypool) {
                if (NEW_CAR_SERIES_DETAIL_ACTIVITY.equals(getActivityName(activity))) {
                    if (activity != null) {
                        activity.finish();
                        // Stopping after the first match finishes at most one activity per
                        // registration, and it is the earliest registered one.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 移除activity栈中的当前activity
     *
     * @param activity
     */
    public void unRegisterActivity(Activity activity) {
        // Removing an activity that was never registered changes nothing; cleanup runs only when
        // this removal leaves the list empty.
        activitypool.remove(activity);
        if (activitypool.isEmpty() == true) {
            doBusinessLineCleanUp();
        }
    }

    private void doBusinessLineCleanUp() {
        GlobalCacheLogKV.INSTANCE.getKvMap().clear();
    }

    /**
     * 获取 Activity 类型标识（类名的哈希值）
     *
     * @param activity
     * @return
     */
    private int getActivityType(Activity activity) {
        return activity.getClass().getName().hashCode();
    }

    /**
     * The match uses the simple class name only, so a subclass with a different name is not
     * counted.
     */
    private String getActivityName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    public CarBaseActivity getTopActivity() {
        if (activitypool != null && activitypool.size() > 0) {
            // The last element is the latest registration, because registerActivity appends.
            return activitypool.get(activitypool.size() - 1);
        }
        return null;
    }

}
