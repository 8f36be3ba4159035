/*
 * Makes the refresh header's view fade in with the pull, setting its alpha from the drag fraction
 * on every header move.
 */
package com.dortefen.android.hybrid.internal;

import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshHeader;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.listener.SimpleMultiPurposeListener;

/**
 * Fades the domain tips in as the page is pulled down.
 */
public class DomainTipsListener extends SimpleMultiPurposeListener {

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        if (header != null && header.getView() != null) {
            // Clamps percent to 0..1, since a drag past the header height can pass 1; a percent of
            // 1.4 gives alpha 1.
            header.getView().setAlpha(Math.min(1f, Math.max(0f, percent)));
        }
    }
}
