package com.dortefen.zenvelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Video view subclass that returns true from both enableTouchVolume and enableTouchBrightness, and
 * lets callers show or hide the inherited top bar and back icon together.
 */
public class HouseWubaVideoView extends SimpleWubaVideoView {
    public HouseWubaVideoView(Context context) {
        super(context);
    }

    public HouseWubaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HouseWubaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HouseWubaVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean enableTouchVolume() {
        return true;
    }

    @Override
    protected boolean enableTouchBrightness() {
        return true;
    }

    /**
     * Does nothing unless both inherited views exist. Hiding uses GONE, so the space they took is
     * released from layout.
     */
    public void showTopBar(boolean show) {
        if (mTopBar != null && mBackIv != null) {
            if (show) {
                mBackIv.setVisibility(View.VISIBLE);
                mTopBar.setVisibility(View.VISIBLE);
            } else {
                mBackIv.setVisibility(View.GONE);
                mTopBar.setVisibility(View.GONE);
            }
        }
    }
}
