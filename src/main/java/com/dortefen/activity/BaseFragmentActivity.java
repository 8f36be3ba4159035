/*
 * Forwards FragmentActivity lifecycle callbacks to a lifecycle helper created on first use by
 * getActivityLifeCycle and initialised in onCreate. The back key first polls fragments registered
 * by tag through OnBackPressedListener, then lets the helper consume it, and reaches the framework
 * only while mStateSaved is false. mStateSaved is raised by onSaveInstanceState and onStop and
 * cleared by onCreate, onStart and onResume; isStop makes touch dispatch a no-op. Opening and
 * closing add fixed transitions, and resources are held at the default font scale.
 */
package com.dortefen.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.baseui.ActivityLifeCycle;
import com.dortefen.baseui.R;

import java.util.ArrayList;

/**
 * 基于原生FragmentActivity，提供统一封装，以及基础页面的公共操作
 * mActivityLifeCycle（生命周期处理）：
 * 1.初始化：如使用原生写法，新建BaseFragmentActivity子类时，一定要调用父类的onCreate方法才会得到该实例
 * 2.调用：请使用父类自带的方法（使用mActivityLifeCycle调用，可使用（IActivityLifeCycle中提供封装方法的，包含Activity生命周期内的所有方法，如onCreate等））
 * 3.注销：该实例的注销由父类维护，子类请勿调用（即便操作，也只是引用并非实例），该实例会随Activity对象或子类对象注销而释放
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 窗体是否处于暂停状态
     */
    private boolean isPause;

    /**
     * 窗体是否处于停止状态
     */
    private boolean isStop;

    /**
     * 窗体状态是否已保存，已保存时返回键不再交给系统处理
     */
    private boolean mStateSaved;

    /**
     * 页面生命周期控制类
     */
    private ActivityLifeCycle.IActivityLifeCycle mActivityLifeCycle;

    /**
     * 返回键按下时需要询问是否允许返回的fragment的tag集合
     */
    private ArrayList<String> mBackPressedList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStateSaved = false;
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().init(BaseFragmentActivity.this);
            getActivityLifeCycle().onCreate(savedInstanceState);
        }
    }

    /**
     * 获取activity周期类，为空时先创建
     */
    public ActivityLifeCycle.IActivityLifeCycle getActivityLifeCycle() {
        if (mActivityLifeCycle == null) {
            // Lazy creation lets subclasses reach the helper before onCreate, though init runs on
            // it only inside onCreate; a null result is retried on the next call.
            mActivityLifeCycle = ActivityLifeCycle.newInstance();
        }
        return mActivityLifeCycle;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateSaved = true;
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A BadParcelableException during restore is printed and dropped, so the page keeps
        // starting without crashing.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (BadParcelableException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStateSaved = false;
        isStop = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        mStateSaved = false;
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().onResume();
        }
    }

    @Override
    protected void onPause() {
        // Set before super.onPause, so fragments paused by the framework already see the page as
        // paused.
        isPause = true;
        super.onPause();
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both flags are raised after the framework's onStop; from here back presses skip the
        // framework and touches are dropped until onStart.
        mStateSaved = true;
        isStop = true;
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().onStop();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().finish();
        }

        overridePendingTransition(R.anim.activity_close_enter,
                R.anim.activity_close_exit);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().startActivityForResult(intent, requestCode);
        }
        overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_open_exit);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While stopped, or if dispatch throws, true is returned so the event counts as handled;
        // an exception is printed instead of crashing the page.
        try {
            if (isStop) {
                return true;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Raised after super.onDestroy, so isDestroyed() returns false while the framework's
        // destroy work runs.
        isDestroy = true;
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().onDestroy();
        }
    }


    private boolean isDestroy = false;

    /**
     * Returns only this class's flag, false until onDestroy here has finished.
     */
    @Override
    public boolean isDestroyed() {
        return isDestroy;
    }

    /**
     * fragment的tag添加
     */
    public void addBackPressedFragmentByTag(String tag) {
        // Registration order is the polling order; tags are never removed and duplicates are asked
        // again.
        mBackPressedList.add(tag);
    }

    @Override
    public void onBackPressed() {
        boolean isNeedExecuteOnBackPressed = true;
        // Example: with tags "x" and "y", a visible "x" returning false from isAllowBackPressed
        // stops the loop and the press does nothing; a tag with no fragment, a hidden fragment or
        // a non-listener counts as allowing.
        for (String tag : mBackPressedList) {
            Fragment backPressedFragment = getSupportFragmentManager()
                    .findFragmentByTag(tag);
            if (backPressedFragment != null && backPressedFragment.isVisible()) {
                if (backPressedFragment instanceof OnBackPressedListener) {
                    OnBackPressedListener backPressedListener = (OnBackPressedListener) backPressedFragment;
                    if (!backPressedListener.isAllowBackPressed()) {
                        isNeedExecuteOnBackPressed = false;
                        break;
                    }
                }
            }
        }
        if (isNeedExecuteOnBackPressed) {
            // The helper sees the press only after all registered fragments allow it, and
            // returning true ends handling here.
            if (getActivityLifeCycle() != null && getActivityLifeCycle().onBackPressed()) {
                return;
            }
            // With state already saved the press is dropped rather than passed to the framework.
            if (!mStateSaved) {
                super.onBackPressed();
            }
        }
    }

    /**
     * 系统字体缩放不是默认值时，恢复默认配置，使页面字体不随系统字体设置变化
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();

        // Example: system font scale 1.15 leads to a default Configuration being applied, so
        // fontScale then reads 1 and later calls skip this; setToDefaults resets that
        // configuration's other fields too.
        if (configuration.fontScale != 1) {//非默认值
            configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 该接口用于返回键按下时，对已登记tag的fragment做过滤操作
     */
    public interface OnBackPressedListener {
        /**
         * 返回键按下时对已登记且可见的fragment调用，方便业务方做一些拦截性或其他操作
         *
         * @return true 允许返回，false 拦截返回
         */
        boolean isAllowBackPressed();
    }
}
