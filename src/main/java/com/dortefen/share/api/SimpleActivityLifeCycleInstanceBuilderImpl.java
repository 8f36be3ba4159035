package com.dortefen.share.api;

import android.app.Activity;

/**
 * Used when the host follows no share activity lifecycle.
 */
final class SimpleActivityLifeCycleInstanceBuilderImpl implements IActivityLifeCycleInstanceBuilder {
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
