/*
 * Registers activity lifecycle callbacks on the Application at most once and counts started
 * activities to tell when the app as a whole becomes visible or hidden. The start that takes the
 * count from 0 to 1 calls onBecomeActive on every listener, and the stop that brings it back to 0
 * calls onResignActive. Listeners can be added or removed at any time but hear only about
 * transitions after init has succeeded. The flag, counter and listener list are static, so one
 * state serves the whole process.
 */
package com.dortefen.android.hybrid.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sets up the web environment once per process and tells listeners when the app comes to the
 * foreground or goes to the background (counted from started activities).
 */
public final class WebEnvInitializer {

    public interface AppVisibilityListener {
        void onBecomeActive();

        void onResignActive();
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners inside a callback without
     * disturbing the loop in progress.
     */
    private static final List<AppVisibilityListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static boolean initialized;
    private static int startedActivities;

    private WebEnvInitializer() {
    }

    public static synchronized void init(Context context) {
        // A null context or a repeated call does nothing; initialized is set only once an
        // Application is found, so a failed attempt can be retried.
        if (initialized || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (!(appContext instanceof Application)) {
            return;
        }
        initialized = true;
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment tests the old value: with activities A then B started, only
                // A's start (0 to 1) notifies.
                if (startedActivities++ == 0) {
                    for (AppVisibilityListener listener : LISTENERS) {
                        listener.onBecomeActive();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going below 0 when a stop arrives for an activity
                // started before registration; count 2, A stops to 1, B stops to 0 and listeners
                // are told.
                if (startedActivities > 0 && --startedActivities == 0) {
                    for (AppVisibilityListener listener : LISTENERS) {
                        listener.onResignActive();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void addAppVisibilityListener(AppVisibilityListener listener) {
        // Duplicates are ignored, so each listener is notified once per transition.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeAppVisibilityListener(AppVisibilityListener listener) {
        LISTENERS.remove(listener);
    }
}
