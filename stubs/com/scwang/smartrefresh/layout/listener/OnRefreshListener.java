/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served. The
 * app has one pull-to-refresh implementation, com.dortefen.newcar.base.widget.smartrefresh; these
 * com.scwang names hand on to it. The refresh call of the app's layout reaches
 * onRefresh(com.scwang RefreshLayout); the layout is always a com.scwang SmartRefreshLayout here.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener extends com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.listener.OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);

    @Override
    default void onRefresh(com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshLayout refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }
}
