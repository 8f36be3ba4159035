/*
 * Adapts a NativeLoadingLayout as a page progress view and hands out the layout's own text view as
 * the title text view.
 */
package com.dortefen.android.hybrid.widget;

import android.widget.TextView;

import com.dortefen.newcar.base.widget.NativeLoadingLayout;

import com.dortefen.android.web.webview.internal.WebProgressView;

public class NativeLoadingProgressView extends WebProgressView {

    private final NativeLoadingLayout layout;

    public NativeLoadingProgressView(NativeLoadingLayout layout) {
        super(layout);
        this.layout = layout;
    }

    @Override
    public TextView getTitleTextView() {
        return layout.getTextView();
    }
}
