/*
 * Formats a url before it is loaded by replacing every "@local@" in it with the city dir the
 * callback gives. It also stores a browse mode and a slide mode for callers to read back.
 */
package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.text.TextUtils;

/**
 * Rewrites a url before it is loaded: the "@local@" placeholder becomes the current city dir.
 */
public class UrlFormatter {

    public enum BROWSE_MODE {
        NORMAL, NO_PIC
    }

    public enum SLIDE_MODE {
        NORMAL, SLIDE
    }

    public interface UrlFormatterCallBack {
        String getCityDir();
    }

    private final UrlFormatterCallBack callBack;
    private BROWSE_MODE browseMode = BROWSE_MODE.NORMAL;
    private SLIDE_MODE slideMode = SLIDE_MODE.NORMAL;

    public UrlFormatter(Context context, UrlFormatterCallBack callBack) {
        this.callBack = callBack;
    }

    public WubaUri formatUrl(WubaUri url) {
        String value = url.toString();
        // With no callback, no placeholder or an empty city dir, the same WubaUri comes back.
        // Otherwise a new one is built from the replaced text, so "/@local@/list" with city dir
        // "bj" becomes "/bj/list".
        if (value.contains("@local@") && callBack != null) {
            String cityDir = callBack.getCityDir();
            if (!TextUtils.isEmpty(cityDir)) {
                return new WubaUri(value.replace("@local@", cityDir));
            }
        }
        return url;
    }

    public void setBrowseMode(BROWSE_MODE mode) {
        this.browseMode = mode;
    }

    public BROWSE_MODE getBrowseMode() {
        return browseMode;
    }

    public void setSlideMode(SLIDE_MODE mode) {
        this.slideMode = mode;
    }

    public SLIDE_MODE getSlideMode() {
        return slideMode;
    }
}
