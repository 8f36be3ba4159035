package com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api;

import android.view.View;

import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.constant.RefreshState;

/**
 * The view shown above the content while it is pulled down.
 */
public interface RefreshHeader {

    View getView();

    /**
     * @param percent offset / height; 1 means the refresh distance is reached
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /**
     * @return how long, in ms, the finished state stays shown before the header closes
     */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
