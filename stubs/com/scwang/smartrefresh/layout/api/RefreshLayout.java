/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served. The
 * app has one pull-to-refresh implementation, com.dortefen.newcar.base.widget.smartrefresh; these
 * com.scwang names hand on to it. 
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshLayout {
}
