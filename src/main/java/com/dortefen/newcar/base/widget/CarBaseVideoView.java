/*
 * Wraps the shared video view so that one listener learns of full-screen changes and of the
 * controller showing or hiding. Entering and leaving full screen both go through
 * onScreenConfigChanged, which calls the parent first and then the listener's enter or exit
 * callback. Controller visibility is reported the same way through onMediaControllerVisible.
 */
package com.dortefen.newcar.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.zenvelor.widget.SimpleWubaVideoView;

/**
 * Base of the new-car video players: the shared simple video view with its controller.
 */
public class CarBaseVideoView extends SimpleWubaVideoView {

    public CarBaseVideoView(Context context) {
        super(context);
    }

    public CarBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarBaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until set; with no listener, every callback is skipped but the parent's handling still
     * runs.
     */
    private VideoViewOptionListener mViewFullScreenListener;

    /** Told when the player enters or leaves full screen and when its controller shows or hides. */
    public void setViewFullScreenListener(VideoViewOptionListener listener) {
        mViewFullScreenListener = listener;
    }

    @Override
    public void enterFullScreen() {
        super.enterFullScreen();
        onScreenConfigChanged(true);
    }

    @Override
    public void exitFullScreen() {
        super.exitFullScreen();
        onScreenConfigChanged(false);
    }

    @Override
    public void onScreenConfigChanged(boolean fullScreen) {
        // The parent runs first, so the listener is told only after the parent has handled the
        // change.
        super.onScreenConfigChanged(fullScreen);
        if (mViewFullScreenListener != null) {
            if (fullScreen) {
                mViewFullScreenListener.onEnterFullScreen();
            } else {
                mViewFullScreenListener.onExitFullScreen();
            }
        }
    }

    @Override
    protected void onMediaControllerVisible(boolean visible) {
        super.onMediaControllerVisible(visible);
        if (mViewFullScreenListener != null) {
            // Maps the single visibility flag onto the listener's separate show and hide
            // callbacks.
            if (visible) {
                mViewFullScreenListener.onMediaControllerShow();
            } else {
                mViewFullScreenListener.onMediaControllerHide();
            }
        }
    }
}
