/*
 * Titlebar activity base that creates one present through createPresent and relays lifecycle
 * events to it. onCreate starts it, onResume attaches this activity as the view and onPause
 * detaches it. Results and destruction are passed on after the superclass handles them.
 */
package com.dortefen.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.dortefen.activity.TitlebarActivity;

/**
 * 集成了MVP框架的带有头部的Activity:左按钮，右按钮
 * 
 * 
 */
@Deprecated
public abstract class MVPTitlebarActivity<View extends IMVPView, Present extends IMVPPresent<View>>
        extends TitlebarActivity {

    /** 负责该页面的present，只能有1个 */
    private Present mPresent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check makes creation happen once per instance; currentPresent relies on this
        // field being set here.
        if (mPresent == null) {
            mPresent = createPresent();
        }
        mPresent.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresent.onAttachView((View) MVPTitlebarActivity.this);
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
        // Throws when called before onCreate, for example from a field initializer or constructor.
        if (mPresent == null) {
            throw new RuntimeException("The Present cannot be null");
        }
        return mPresent;
    }

}
