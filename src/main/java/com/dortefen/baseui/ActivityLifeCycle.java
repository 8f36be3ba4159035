package com.dortefen.baseui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The lifecycle helper every base activity holds. It keeps the stack of live pages, and when the
 * last page of the task is left with back it brings up the home page, as BaseActivityUtils does
 * for pages opened from outside the app.
 */
public class ActivityLifeCycle {

    /**
     * What a base activity forwards from its lifecycle.
     */
    public interface IActivityLifeCycle {
        void init(Activity activity);

        void onCreate(Bundle savedInstanceState);

        void onSaveInstanceState(Bundle outState);

        void onResume();

        void onPause();

        void onStop();

        void finish();

        void startActivityForResult(Intent intent, int requestCode);

        void onDestroy();

        /**
         * True when the back press was handled here.
         */
        boolean onBackPressed();

        void backEvent();
    }

    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();

    public static IActivityLifeCycle newInstance() {
        return new DefaultActivityLifeCycle();
    }

    /**
     * The live pages, oldest first.
     */
    public static synchronized List<Activity> getActivities() {
        List<Activity> activities = new ArrayList<>();
        for (Iterator<WeakReference<Activity>> iterator = sActivities.iterator(); iterator.hasNext(); ) {
            Activity activity = iterator.next().get();
            if (activity == null) {
                iterator.remove();
            } else {
                activities.add(activity);
            }
        }
        return activities;
    }

    private static synchronized void add(Activity activity) {
        sActivities.add(new WeakReference<>(activity));
    }

    private static synchronized void remove(Activity activity) {
        for (Iterator<WeakReference<Activity>> iterator = sActivities.iterator(); iterator.hasNext(); ) {
            Activity current = iterator.next().get();
            if (current == null || current == activity) {
                iterator.remove();
            }
        }
    }

    private static class DefaultActivityLifeCycle implements IActivityLifeCycle {
        private Activity mActivity;
        private boolean mLeavingByBack;

        @Override
        public void init(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            add(mActivity);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onResume() {
            mLeavingByBack = false;
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void finish() {
            if (mLeavingByBack && BaseActivityUtils.isReedToStartHome(mActivity) && !isHomePage()) {
                BaseActivityUtils.startHomeActivity(mActivity);
            }
        }

        /**
         * Whether this page is the one the home action opens, or no page answers it.
         */
        private boolean isHomePage() {
            Intent home = new Intent(BaseActivityUtils.ACTION_HOME).setPackage(mActivity.getPackageName());
            ResolveInfo info = mActivity.getPackageManager().resolveActivity(home, 0);
            return info == null || info.activityInfo == null
                    || mActivity.getClass().getName().equals(info.activityInfo.name);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
        }

        @Override
        public void onDestroy() {
            remove(mActivity);
            mActivity = null;
        }

        @Override
        public boolean onBackPressed() {
            mLeavingByBack = true;
            return false;
        }

        @Override
        public void backEvent() {
            mLeavingByBack = true;
        }
    }
}
