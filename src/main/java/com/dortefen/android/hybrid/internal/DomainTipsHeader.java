/*
 * A refresh-layout header made of a single centred grey 12sp line of text naming the host of the
 * current page. setUrl fills the text, the moving and state callbacks leave it unchanged, and
 * onFinish returns 0.
 */
package com.dortefen.android.hybrid.internal;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshLayout;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Shown above a page pulled down in pure scroll mode: says which site provides the page.
 */
public class DomainTipsHeader extends LinearLayout implements RefreshHeader {

    private final TextView tipsView;

    public DomainTipsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.parseColor("#999999"));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(tipsView);
    }

    public void setUrl(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        tipsView.setText(TextUtils.isEmpty(host) ? "" : "网页由 " + host + " 提供");
    }

    @Override
    public View getView() {
        // The header is its own view, so the layout adds this LinearLayout directly.
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
}
