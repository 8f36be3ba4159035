package com.dortefen.newcar.base.widget.smartrefresh.twolevel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.SmartRefreshLayout;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshHeader;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshLayout;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.constant.RefreshState;

/**
 * A header with a second floor: pulled past floorRate times the header height and released, it
 * asks its OnTwoLevelListener and, if allowed, opens over the whole layout until finishTwoLevel.
 * An inner header (a child implementing RefreshHeader, such as ClassicsHeader) gets every move and
 * state change.
 */
public class TwoLevelHeaderUse extends FrameLayout implements RefreshHeader {

    private RefreshHeader mInnerHeader;
    private OnTwoLevelListener mTwoLevelListener;
    private float mFloorRate = 1.9f;
    private boolean mEnableTwoLevel = true;

    public TwoLevelHeaderUse(Context context) {
        this(context, null);
    }

    public TwoLevelHeaderUse(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLevelHeaderUse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                mInnerHeader = (RefreshHeader) getChildAt(i);
                break;
            }
        }
    }

    public TwoLevelHeaderUse setOnTwoLevelListener(OnTwoLevelListener listener) {
        mTwoLevelListener = listener;
        return this;
    }

    public TwoLevelHeaderUse setFloorRate(float rate) {
        mFloorRate = rate;
        return this;
    }

    public float getFloorRate() {
        return mFloorRate;
    }

    public TwoLevelHeaderUse setEnableTwoLevel(boolean enabled) {
        mEnableTwoLevel = enabled;
        return this;
    }

    public boolean isEnableTwoLevel() {
        return mEnableTwoLevel;
    }

    /**
     * Called on release past the floor; the floor opens when the listener allows it (or there is
     * none).
     */
    public boolean openTwoLevel(RefreshLayout refreshLayout) {
        return mTwoLevelListener == null || mTwoLevelListener.onTwoLevel(refreshLayout);
    }

    /**
     * Closes the second floor of the layout holding this header.
     */
    public TwoLevelHeaderUse finishTwoLevel() {
        ViewParent parent = getParent();
        if (parent instanceof SmartRefreshLayout) {
            ((SmartRefreshLayout) parent).finishTwoLevel();
        }
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (mInnerHeader != null) {
            mInnerHeader.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mInnerHeader != null) {
            mInnerHeader.onStateChanged(refreshLayout, oldState, newState);
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return mInnerHeader != null ? mInnerHeader.onFinish(refreshLayout, success) : 0;
    }

    /**
     * Decides whether the second floor opens.
     */
    public interface OnTwoLevelListener {
        boolean onTwoLevel(RefreshLayout refreshLayout);
    }
}
