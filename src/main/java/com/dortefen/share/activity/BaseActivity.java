package com.dortefen.share.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.share.api.WubaShareInitializer;

/**
 * Base of the share activities; tells the host's lifecycle builder about each one.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WubaShareInitializer.instance().getActivityLifeCycleInstanceBuilder().onCreate(this);
    }

    @Override
    protected void onDestroy() {
        WubaShareInitializer.instance().getActivityLifeCycleInstanceBuilder().onDestroy(this);
        super.onDestroy();
    }
}
