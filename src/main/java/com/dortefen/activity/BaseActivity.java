/*
 * Forwards the Activity lifecycle to a lifecycle helper obtained in onCreate, so shared page
 * behaviour lives in one object. Until super.onCreate here has run, or when the factory gives
 * null, every forwarding call is skipped by its null check. Pause and stop flags follow the page
 * state, touches are swallowed while stopped, opening and closing add fixed transition animations,
 * and resources are held at the default font scale.
 */
package com.dortefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.MotionEvent;

import com.dortefen.baseui.ActivityLifeCycle;
import com.dortefen.baseui.R;

/**
 * 基于原生Activity，提供统一封装，以及基础页面的公共操作 </br>
 * mActivityLifeCycle（生命周期处理）：</br>
 * 1.初始化：新建BaseActivity子类时，一定要调用父类的onCreate方法才会得到该实例</br>
 * 2.调用：请使用父类自带的方法（使用mActivityLifeCycle调用，可使用（IActivityLifeCycle中提供封装方法的，包含Activity生命周期内的所有方法，如onCreate等））</br>
 * 3.注销：该实例的注销由父类维护，子类请勿调用（即便操作，也只是引用并非实例），该实例会随Activity对象注销而释放
 */
public class BaseActivity extends Activity {
    /**
     * 窗体是否处于暂停状态
     */
    private boolean isPause;

    /**
     * 窗体是否处于停止状态
     */
    private boolean isStop;

    /**
     * 页面生命周期控制类
     */
    private ActivityLifeCycle.IActivityLifeCycle mActivityLifeCycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper exists only from here on, so subclasses must call super.onCreate first; init
        // receives this activity before the helper's onCreate sees the saved state.
        mActivityLifeCycle = ActivityLifeCycle.newInstance();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.init(BaseActivity.this);
            mActivityLifeCycle.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A BadParcelableException while restoring is printed and dropped, so an unreadable state
        // bundle does not crash the page.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (BadParcelableException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStop = false;
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume, and set before super.onPause, so work the framework does
        // inside those calls already sees the new value.
        isPause = false;
        super.onResume();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onResume();
        }
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onStop();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.finish();
        }

        overridePendingTransition(R.anim.activity_close_enter,
                R.anim.activity_close_exit);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.startActivityForResult(intent, requestCode);
        }
        overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_open_exit);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true reports the event as handled without passing it to any view, so a stopped
        // page ignores touches.
        if (isStop) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onDestroy();
        }
    }


    @Override
    public void onBackPressed() {
        // The helper gets the first chance: when it returns true the press is consumed and the
        // framework never sees it.
        if (mActivityLifeCycle != null && mActivityLifeCycle.onBackPressed()) {
            return;
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // If the framework's back handling throws, the page is closed directly, which still
            // runs the helper's finish and the close animation.
            finish();
        }
    }

    /**
     * 执行返回事件调用的方法
     * 左右滑动事件，返回方法
     */
    public void backEvent() {
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.backEvent();
        }
        // finish() has already requested the close animation pair; the slide pair is requested
        // after it for this swipe-back path.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * 窗体是否处于暂停状态
     *
     * @return true 窗体处于暂停状态，false 窗体处于其他状态
     */
    public boolean isPause() {
        return isPause;
    }

    /**
     * 系统字体缩放不是默认值时，恢复默认配置，使页面字体不随系统字体设置变化
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();

        // Example: with a system font scale of 1.3 a fresh default Configuration is applied, so
        // fontScale becomes 1 and later calls skip this branch; setToDefaults resets the other
        // fields of that configuration too.
        if (configuration.fontScale != 1) {//非默认值
            configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
