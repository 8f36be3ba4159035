package com.dortefen.share.api;

import android.app.Activity;

/**
 * Lets the host follow the lifecycle of the share activity (for its page statistics).
 */
public interface IActivityLifeCycleInstanceBuilder {
    void onCreate(Activity activity);

    void onDestroy(Activity activity);
}
