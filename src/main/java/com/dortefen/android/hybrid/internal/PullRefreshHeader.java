package com.dortefen.android.hybrid.internal;

import android.content.Context;

import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * The pull-to-refresh header of a web page that asked for pullRefresh.
 */
public class PullRefreshHeader extends ClassicsHeader implements RefreshHeader {

    public PullRefreshHeader(Context context) {
        super(context);
    }
}
