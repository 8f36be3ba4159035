/*
 * Base class for popups anchored to a parent view. Subclasses supply a layout through getLayoutId
 * and may adjust the inflated view in onContentViewCreated. Both constructors build the view and
 * the PopupWindow at once through setParams. show() places the popup above or below the parent and
 * caches the computed position in mLocX and mLocY. When added as a lifecycle observer, ON_START
 * runs a CountDownTimer that shows the popup partway through. ON_STOP, or the end of the timer,
 * dismisses it unless the still-show flag is set.
 */
package com.dortefen.newcar.home.widget.window;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * des：popupwindow-基类
 */

public abstract class CarBasePopView implements PopupWindow.OnDismissListener, LifecycleObserver {

    public View mContentView;
    public Context mContext;

    /**
     * Created on the first onStart and reused after that. Its total length is fixed when it is
     * created, but onTick reads the current duration on every tick.
     */
    private CountDownTimer mDownTimer;
    private PopupWindow mPopUpWindow;
    private View mParent;

    /**
     * Only Gravity.TOP and Gravity.BOTTOM get computed positions. Any other gravity is shown at
     * whatever mLocX and mLocY hold, which is (0, 0) unless set earlier.
     */
    private int mGravity;

    //x坐标
    private int mLocX = 0;

    //y坐标
    private int mLocY = 0;

    //x偏移 (margin)
    private int mOffsetX;

    //y偏移 (margin)
    private int mOffsetY;
    /**
     * Timings in milliseconds. interval is the tick period, so the popup appears on the first tick
     * at or after the delay.
     */
    private int delay = 3000;
    private int duration = 5000;
    private int interval = 1000;
    private boolean isRight = false;

    /**
     * When true, the popup stays up after the timer ends, and onStart changes its timings.
     */
    private boolean mIsStillShow;

    /**
     * Outside touches are disabled, and the window keeps the non-focusable setting it was built
     * with in setParams.
     */
    public CarBasePopView(View parent, int offsetX, int offsetY, int gravity) {
        setParams(parent, offsetX, offsetY, gravity);
        mPopUpWindow.setOutsideTouchable(false);
    }

    /**
     * Making the window focusable routes key events to the popup.
     */
    public CarBasePopView(View parent, int offsetX, int offsetY, int gravity, boolean outTouchble) {
        setParams(parent, offsetX, offsetY, gravity);
        mPopUpWindow.setOutsideTouchable(outTouchble);
        mPopUpWindow.setFocusable(true);
    }

    /**
     * parent must be non-null, because inflation dereferences it even though the mContext
     * assignment allows null. onContentViewCreated runs before the PopupWindow exists, so
     * overrides cannot use getPopUpWindow.
     */
    private void setParams(View parent, int offsetX, int offsetY, int gravity) {
        this.mParent = parent;
        this.mContext = mParent == null ? null : mParent.getContext();
        this.mOffsetX = offsetX;
        this.mOffsetY = offsetY;
        this.mGravity = gravity;

        mContentView = View.inflate(mParent.getContext(), getLayoutId(), null);
        onContentViewCreated(mContentView);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The final false builds the window non-focusable. Its size wraps the content in both
        // directions.
        mPopUpWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopUpWindow.setContentView(mContentView);
        mPopUpWindow.setTouchable(true);
        // Every dismissal goes to onDismiss, which subclasses can override.
        mPopUpWindow.setOnDismissListener(this);
    }

    /**
     * 设置是否右对齐
     */
    public void setIsRight(boolean isRight) {
        this.isRight = isRight;
    }

    public void show() {
        // Calling show while the popup is already showing does nothing, so repeated timer ticks
        // never stack windows.
        if (mContentView == null || mPopUpWindow == null || mParent == null ||
                isShow()) {
            return;
        }
        // 获取控件的位置
        int location[] = new int[2];
        // 获取左上角的坐标
        mParent.getLocationOnScreen(location);

        int gravity = mGravity;

        // TOP puts the popup above the parent: y = parent top - content height + offsetY, and x
        // centres it on the parent or right-aligns it when isRight is set. Example: parent at
        // (100, 500) with width 200, content 120x80, zero offsets: y = 420, centred x = 100-60+100
        // = 140, right-aligned x = 100+200-120 = 180.
        switch (mGravity) {
            case Gravity.TOP:
                gravity = mGravity | Gravity.LEFT;
                // Zero means "not yet computed", so a position that really comes out as 0 is
                // recomputed on every show.
                if (mLocY == 0) {
                    if (mContentView == null) {
                        return;
                    }
                    int h = mContentView.getMeasuredHeight();
                    if (h == 0) {
                        if (mContentView == null) {
                            return;
                        }
                        // measure(0, 0) uses UNSPECIFIED specs, so a view that has never been laid
                        // out reports its natural size.
                        mContentView.measure(0, 0);
                        h = mContentView.getMeasuredHeight();
                    }
                    mLocY = location[1] - h + mOffsetY;
                }
                if (mLocX == 0) {
                    if (mContentView == null) {
                        return;
                    }
                    int parentWidth = mParent.getMeasuredWidth();
                    if (parentWidth == 0) {
                        if (mParent == null) {
                            return;
                        }
                        mParent.measure(0, 0);
                        parentWidth = mParent.getMeasuredWidth();
                    }
                    // 布局文件宽度
                    int contentWidth = mContentView.getMeasuredWidth();
                    mLocX = (isRight ? location[0] + parentWidth - contentWidth : location[0] - contentWidth / 2 + parentWidth / 2) + mOffsetX;
                }
                break;
            // BOTTOM puts the popup below the parent: y = parent top + parent height + offsetY,
            // with x centred on the parent. Gravity is then forced to LEFT|TOP so both values act
            // as absolute screen offsets.
            case Gravity.BOTTOM:
                if (mLocY == 0) {
                    int h = mParent.getMeasuredHeight();
                    if (h == 0) {
                        if (mParent == null) {
                            return;
                        }
                        mParent.measure(0, 0);
                        h = mParent.getMeasuredHeight();
                    }
                    mLocY = location[1] + h + mOffsetY;
                }
                if (mLocX == 0) {
                    if (mContentView == null) {
                        return;
                    }
                    int parentWidth = mParent.getMeasuredWidth();
                    if (parentWidth == 0) {
                        if (mParent == null) {
                            return;
                        }
                        mParent.measure(0, 0);
                        parentWidth = mParent.getMeasuredWidth();
                    }
                    // 布局文件宽度
                    if (mContentView.getMeasuredWidth() == 0) {
                        mContentView.measure(0, 0);
                    }
                    mLocX = location[0] - mContentView.getMeasuredWidth() / 2 + parentWidth / 2 + mOffsetX;
                }
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            default:
                break;
        }

        // Before showing, the content view's context is cast to Activity and must not be
        // finishing. The parent must also be attached to a window, because showAtLocation needs
        // its window token.
        if (mContentView != null && mPopUpWindow != null && mParent != null && !isShow() &&
                !((Activity) mContentView.getContext()).isFinishing()) {
            if (mParent.getWindowToken() == null) {
                return;
            }
            mPopUpWindow.showAtLocation(mParent, gravity, mLocX, mLocY);
            // onShow runs only after an actual show, never on the early returns.
            onShow();
        }

    }

    /**
     * Empty hook for subclasses.
     */
    public void onShow() {
    }

    @Override
    public void onDismiss() {

    }

    //////////////////////lifecycle/////////////////////////////////////

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void onStart() {

        // In still-show mode with zero delay, there is no timer: the popup is shown once, 500 ms
        // later. With a nonzero delay, duration becomes the delay. A timer first created here then
        // runs for 2×delay and shows the popup once delay has passed.
        if (mIsStillShow) {
            if (this.delay == 0) {
                // new Handler() binds to the calling thread's looper, which is the main thread for
                // lifecycle callbacks. The runnable skips showing if the Activity is finishing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                            return;
                        }
                        show();
                    }
                }, 500);
                return;
            } else {
                duration = this.delay;
            }
        }
        if (mDownTimer == null) {
            // Example with delay 3000, duration 5000 and interval 1000: the timer runs 8000 ms,
            // and the first tick with at most 5000 ms remaining shows the popup about 3 s in.
            // onFinish at 8 s dismisses it.
            mDownTimer = new CountDownTimer(duration + delay, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished <= duration) {
                        if (mPopUpWindow != null && !mPopUpWindow.isShowing()) {
                            show();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // In still-show mode the popup is left up when the timer ends.
                    if (!mIsStillShow) {
                        onStop();
                    }
                }
            };
        }

        // The timer restarts only while the popup is hidden. Cancelling first makes start count
        // down again from the full length.
        if (mPopUpWindow != null &&
                !mPopUpWindow.isShowing()) {
            if (mDownTimer != null) {
                mDownTimer.cancel();
                mDownTimer.start();
            }
        }

    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onStop() {
        // Cancelling before dismissing stops a pending tick from reshowing the popup.
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }

        if (mPopUpWindow != null) {
            // Any exception from dismiss is ignored, so onStop always finishes.
            try {
                mPopUpWindow.dismiss();
            } catch (Exception e) {
            }
        }
    }

    //////////////////////lifecycle/////////////////////////////////////

    protected void onContentViewCreated(View contentView) {
    }

    /**
     * Package-private, so only subclasses in this package can implement it. It supplies the layout
     * inflated in setParams.
     */
    abstract int getLayoutId();

    /**
     * you can get some view in parent view
     */
    public View getmParent() {
        return mParent;
    }

    public PopupWindow getPopUpWindow() {
        return mPopUpWindow;
    }

    /**
     * Affects only a timer created later; an existing timer keeps its total length.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Changes the tick threshold immediately, but an existing timer's total length only on the
     * next timer created.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isShow() {
        if (mPopUpWindow == null) {
            return false;
        } else {
            return mPopUpWindow.isShowing();
        }
    }

    /**
     * Read in onStart and when the timer finishes.
     */
    public void setStill(boolean stillShow) {
        mIsStillShow = stillShow;
    }
}
