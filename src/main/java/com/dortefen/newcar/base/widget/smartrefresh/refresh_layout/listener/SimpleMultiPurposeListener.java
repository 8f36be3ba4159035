/*
 * Implements all four OnMultiPurposeListener callbacks with empty bodies, so a subclass overrides
 * only the ones it needs. Because OnMultiPurposeListener extends OnRefreshListener, one instance
 * can serve both setOnMultiPurposeListener and setOnRefreshListener.
 */
package com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.listener;

import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshHeader;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshLayout;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.constant.RefreshState;

/**
 * An OnMultiPurposeListener that does nothing; override what you need.
 */
public class SimpleMultiPurposeListener implements OnMultiPurposeListener {

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {
    }

    /**
     * Comes from OnRefreshListener; a subclass that handles refreshes overrides it and calls
     * finishRefresh on the given layout.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
