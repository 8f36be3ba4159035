/*
 * A WebView that keeps the url last set on it and passes each scroll change on to the scroll
 * listeners added to it. setHtmlUrl stores the url and getHtmlUrl reads it back, while
 * onScrollChanged calls every listener in the order they were added.
 */
package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The WebView inside a WubaWebView. It remembers the url of the page it was asked to load.
 */
public class SweetWebView extends WebView {

    private WubaUri htmlUrl = new WubaUri("");
    private final List<com.dortefen.android.web.webview.OnScrollChangeListener> scrollListeners = new CopyOnWriteArrayList<>();

    public SweetWebView(Context context) {
        super(context);
    }

    public SweetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never null; an empty url before the first load.
     */
    public WubaUri getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(WubaUri htmlUrl) {
        // A null url is replaced by an empty one, which keeps getHtmlUrl from ever returning null.
        this.htmlUrl = htmlUrl == null ? new WubaUri("") : htmlUrl;
    }

    public void addOnScrollChangeListener(com.dortefen.android.web.webview.OnScrollChangeListener listener) {
        // A listener already in the list, compared by equals, is not added again, so it hears each
        // scroll once.
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (com.dortefen.android.web.webview.OnScrollChangeListener listener : scrollListeners) {
            listener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
