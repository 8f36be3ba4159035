/*
 * Shows the in-call video overlay: a window with the remote video and a small local preview, and
 * both surfaces are handed to WRTCManager as render targets. The local preview hides after 3
 * seconds, and a tap asks for the full chat UI. Dragging follows the same drag-then-snap rules as
 * the audio overlay, and closing the window releases both surfaces.
 */
package com.dortefen.imsg.av.floatwindow;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dortefen.im.R;
import com.dortefen.imsg.av.VideoConnectedFragment;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.view.PercentFrameLayout;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.wsrtc.api.WRTCSurfaceView;

public class VideoFloatWindow extends IFloatWindowShow implements View.OnClickListener, View.OnTouchListener {

    private FrameLayout mVideoFl;
    private WRTCSurfaceView mRemoteRender;
    private WRTCSurfaceView mLocalRender;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean hasDragged;

    /**
     * mContext is set by the superclass constructor before this initializer runs; 3 dp is 9 px at
     * density 3.
     */
    private int mTouchGap = ScreenUtils.dip2px(mContext, 3);
    private static final int LOCAL_X_CONNECTED = 73;
    private static final int LOCAL_Y_CONNECTED = 10;
    private static final int LOCAL_WIDTH_CONNECTED = 25;
    private static final int LOCAL_HEIGHT_CONNECTED = 25;

    @Override
    protected void onCreateFloatWindow(WindowManager.LayoutParams params) {
        mVideoFl = (FrameLayout) View.inflate(mContext, R.layout.im_av_video_floatwindow, null);
        mLocalRender = (WRTCSurfaceView) mVideoFl.findViewById(R.id.local_video_view);
        mRemoteRender = (WRTCSurfaceView) mVideoFl.findViewById(R.id.remote_video_view);
        PercentFrameLayout localRenderLayout =
                (PercentFrameLayout) (mVideoFl.findViewById(R.id.local_video_layout));

        mRemoteRender.setRenderMode(WRTCSurfaceView.RENDERMODE.FIT);
        // Positions the local preview layout with the constants 73, 10, 25 and 25 as x, y, width
        // and height.
        localRenderLayout.setPosition(LOCAL_X_CONNECTED, LOCAL_Y_CONNECTED,
                LOCAL_WIDTH_CONNECTED, LOCAL_HEIGHT_CONNECTED);
        mLocalRender.setRenderMode(WRTCSurfaceView.RENDERMODE.FIT);

        // Each dimension is a quarter of the screen. Example: a 1080 x 1920 screen gives 270 x
        // 480, and at density 3 x = 1080 - 270 - 15 = 795 and y = 207.
        params.width = (int) (0.25f * mScreenWidth);
        params.height = (int) (0.25f * mScreenHeight);
        int margin = ScreenUtils.dip2px(mContext, 5);
        params.x = mScreenWidth - params.width - margin;
        params.y = ScreenUtils.dip2px(mContext, 69);


        // The new views become the render targets before the optional swap, so switchRender acts
        // on them; the swap runs only when isLocalRendererLarger is set.
        WRTCManager.getInstance().changeRender(mLocalRender, mRemoteRender);
        if (VideoConnectedFragment.isLocalRendererLarger) {
            WRTCManager.getInstance().switchRender();
        }

        // 3秒后隐藏本地画面
        mLocalRender.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This null check covers a window destroyed within the 3000 ms, because
                // onDestoryFloatWindow nulls mLocalRender.
                if (mLocalRender != null) {
                    mLocalRender.setVisibility(View.GONE);
                }
            }
        }, 3000);

        // Mirroring is turned off only for the remote view.
        mRemoteRender.setMirror(false);

        mVideoFl.setOnClickListener(this);
        mVideoFl.setOnTouchListener(this);

        mWindowManager.addView(mVideoFl, params);
    }


    @Override
    protected void onDestoryFloatWindow() {
        if (mVideoFl != null) {
            mVideoFl.setOnClickListener(null);
            mVideoFl.setOnTouchListener(null);
            if (mWindowManager != null) {
                // The window is taken off the screen before the surfaces are released.
                mWindowManager.removeViewImmediate(mVideoFl);
            }
        }
        if (mLocalRender != null) {
            // Each surface is released once and nulled, so a repeat call and the delayed hide both
            // skip it.
            mLocalRender.release();
            mLocalRender = null;
        }
        if (mRemoteRender != null) {
            mRemoteRender.release();
            mRemoteRender = null;
        }
        mVideoFl = null;
    }

    @Override
    public void onClick(View v) {
        // Window removal and the page launch happen in the base class's onSwitchUI, not here.
        WRTCManager.getInstance().switchUI();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = lastX;
                downY = lastY;
                // Returning false on DOWN and MOVE leaves the view's own handling in play, so a
                // tap still becomes a click.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while lastX or lastY is 0, as before any DOWN.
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
                // The squared distance from DOWN is compared with the squared gap. At density 3,
                // offsets of 6 and 7 px give 85, above 81, so they count as a drag.
                if ((x - downX) * (x - downX) + (y - downY) * (y - downY) > mTouchGap * mTouchGap) {
                    hasDragged = true;
                    return false;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hasDragged) {
                    positionRestore();
                    hasDragged = false;
                    // Consuming the release after a drag keeps onClick from firing.
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    // 贴边
    private void positionRestore() {
        if (mVideoFl != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mVideoFl
                    .getLayoutParams();
            // With a 1080 px screen and a 270 px window the threshold is 405, so x 500 snaps to
            // 810 and x 300 snaps to 0.
            if (layoutParams.x > mScreenWidth * 0.5 - layoutParams.width * 0.5) {
                layoutParams.x = mScreenWidth - layoutParams.width;
            } else {
                layoutParams.x = 0;
            }
            mWindowManager.updateViewLayout(mVideoFl, layoutParams);
        }

    }

    private void dragTo(float dx, float dy) {
        if (mVideoFl != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mVideoFl
                    .getLayoutParams();
            // Float deltas are narrowed to int on every move, so the fraction of each step is
            // dropped.
            layoutParams.x += dx;
            layoutParams.y += dy;
            mWindowManager.updateViewLayout(mVideoFl, layoutParams);
        }
    }
}
