/*
 * The single callback setOnRefreshListener takes; it receives the layout so the handler can call
 * finishRefresh on it.
 */
package com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.listener;

import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
