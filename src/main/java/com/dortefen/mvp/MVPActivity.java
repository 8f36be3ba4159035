/*
 * Activity base that owns a single present from createPresent and drives it from the lifecycle.
 * onCreate builds and starts it, onResume attaches this activity as the view, and onPause detaches
 * it. Activity results and destruction are forwarded as well, and each override runs the
 * superclass step before the present call.
 */
package com.dortefen.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.dortefen.activity.BaseActivity;

/**
 * 集成了mvp框架的activity，需要使用mvp的activity可以继承该类
 */
@Deprecated
public abstract class MVPActivity<View extends IMVPView, Present extends IMVPPresent<View>> extends BaseActivity {

    /**
     * 负责该页面的present，只能有1个
     */
    private Present mPresent;

    /**
     * Keeps an existing present instead of building another; the other callbacks dereference
     * mPresent without a check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mPresent == null) {
            mPresent = createPresent();
        }
        mPresent.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast needs the subclass to implement View, or it fails with ClassCastException.
        mPresent.onAttachView((View) MVPActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresent.onDetachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresent.onDestroy();
    }

    /**
     * 创建相应的present
     *
     * @return the presentor
     */
    protected abstract Present createPresent();

    /**
     * 创建的present
     *
     * @return present
     */
    protected Present currentPresent() {
        if(mPresent == null) {
            throw new RuntimeException("The Present cannot be null");
        }
        return mPresent;
    }
}
