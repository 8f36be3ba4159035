/*
 * One listener for everything a refresh layout reports: it inherits onRefresh and adds header
 * moves, header finish and every state change. An implementer must supply all four methods, and
 * SimpleMultiPurposeListener supplies empty ones to extend instead.
 */
package com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.listener;

import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshHeader;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshLayout;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.constant.RefreshState;

/**
 * Hears everything a refresh layout does: header moves, refreshes and state changes.
 */
public interface OnMultiPurposeListener extends OnRefreshListener {

    /**
     * Takes the same values as RefreshHeader.onMoving, so percent is offset divided by
     * headerHeight and reaches 1 at the refresh distance.
     */
    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    void onHeaderFinish(RefreshHeader header, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
