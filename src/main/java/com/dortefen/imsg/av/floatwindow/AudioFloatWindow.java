/*
 * Shows the in-call audio overlay: a small draggable view with the running call time, added as a
 * system window using layout params from the base class. Moves follow the finger. A release after
 * a real drag snaps the window to the nearer side edge and does not count as a tap, while a plain
 * tap asks WRTCManager to switch UI.
 */
package com.dortefen.imsg.av.floatwindow;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.av.AudioConnectedFragment;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.StrUtils;

public class AudioFloatWindow extends IFloatWindowShow implements View.OnTouchListener, View.OnClickListener {

    private FrameLayout mAudioFl;
    private TextView mChatTimeTv;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean hasDragged;
    /**
     * mContext is already set here because the superclass constructor runs before this
     * initializer; 3 dp is 9 px at density 3.
     */
    private int mTouchGap = ScreenUtils.dip2px(mContext, 3);

    @Override
    protected void onCreateFloatWindow(WindowManager.LayoutParams params) {
        mAudioFl = (FrameLayout) View.inflate(mContext, R.layout.im_av_audio_floatwindow, null);
        mChatTimeTv = (TextView) mAudioFl.findViewById(R.id.chat_time_text);
        mAudioFl.setElevation(10f);

        params.width = ScreenUtils.dip2px(mContext, 64);
        params.height = ScreenUtils.dip2px(mContext, 80);
        // Example: on a 1080 px screen at density 3, the 192 px window gets x = 1080 - 192 - 15 =
        // 873 and y = 207.
        params.x = mScreenWidth - params.width - ScreenUtils.dip2px(mContext, 5);
        params.y = ScreenUtils.dip2px(mContext, 69);

        // mState was captured in show() just before this call. Any mode other than 3 becomes the
        // preferred mode, and mode 2 also toggles the mic mode.
        if (mState.audioMode != 3) {
            AudioConnectedFragment.sPreferAudioMode = mState.audioMode;
            if (mState.audioMode == 2) {
                WRTCManager.getInstance().onToggleMicMode();
            }
        }

        mAudioFl.setOnTouchListener(this);
        mAudioFl.setOnClickListener(this);
        mWindowManager.addView(mAudioFl, params);
    }

    @Override
    protected void onDestoryFloatWindow() {
        if (mAudioFl != null) {
            mAudioFl.setOnClickListener(null);
            mAudioFl.setOnTouchListener(null);
            if (mWindowManager != null) {
                // Removing the view and nulling mAudioFl turn later dragTo and positionRestore
                // calls into no-ops.
                mWindowManager.removeViewImmediate(mAudioFl);
            }
        }
        mAudioFl = null;
    }

    @Override
    public void onChatTimeChanged(int time) {
        super.onChatTimeChanged(time);
        if (mChatTimeTv != null) {
            mChatTimeTv.setText(StrUtils.secondsToChattime(time));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = lastX;
                downY = lastY;
                // DOWN and MOVE return false, so the view's own handling still sees the gesture
                // and can report a click.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves are skipped while lastX or lastY is still 0, as before any DOWN has been
                // recorded.
                if (lastX == 0 || lastY == 0) {
                    return false;
                }
                float x = event.getRawX();
                float y = event.getRawY();
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                dragTo(dx, dy);
                // Compares the squared distance from the DOWN point with the squared mTouchGap;
                // hasDragged stays set until UP or CANCEL.
                if ((x - downX) * (x - downX) + (y - downY) * (y - downY) > mTouchGap * mTouchGap) {
                    // Example at density 3: the gap is 9 px, so the threshold is 81; a move of 6
                    // and 7 px from DOWN gives 36 + 49 = 85, which counts as a drag.
                    hasDragged = true;
                    return false;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning true after a drag consumes the release, so onClick does not fire; a
                // release without a drag stays a tap.
                if (hasDragged) {
                    positionRestore();
                    hasDragged = false;
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    // 贴边
    private void positionRestore() {
        if (mAudioFl != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mAudioFl
                    .getLayoutParams();
            // Comparing x with half the screen minus half the width compares the two centers.
            // Example: with a 1080 px screen and a 192 px window the threshold is 444, so x 500
            // snaps to 888 and x 300 snaps to 0.
            if (layoutParams.x > mScreenWidth * 0.5 - layoutParams.width * 0.5) {
                layoutParams.x = mScreenWidth - layoutParams.width;
            } else {
                layoutParams.x = 0;
            }
            mWindowManager.updateViewLayout(mAudioFl, layoutParams);
        }

    }

    private void dragTo(float dx, float dy) {
        if (mAudioFl != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mAudioFl
                    .getLayoutParams();
            // The int fields take float deltas by compound assignment, so the fraction of each
            // step is dropped.
            layoutParams.x += dx;
            layoutParams.y += dy;
            mWindowManager.updateViewLayout(mAudioFl, layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // This only asks the manager to switch; window removal and the page launch are in the base
        // class's onSwitchUI.
        WRTCManager.getInstance().switchUI();
    }

}
