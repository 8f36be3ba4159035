package com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api;

import android.view.ViewGroup;

import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.constant.RefreshState;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.listener.OnMultiPurposeListener;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.listener.OnRefreshListener;

/**
 * A layout whose content can be pulled down to refresh (or to open a second floor).
 */
public interface RefreshLayout {

    ViewGroup getLayout();

    RefreshState getState();

    RefreshLayout setRefreshHeader(RefreshHeader header);

    /**
     * @param dp the pull distance that triggers a refresh, in dp
     */
    RefreshLayout setHeaderHeight(float dp);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    RefreshLayout setEnablePureScrollMode(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener);

    RefreshLayout finishRefresh();
}
