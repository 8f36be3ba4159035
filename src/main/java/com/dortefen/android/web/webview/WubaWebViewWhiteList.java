package com.dortefen.android.web.webview;

import android.content.Context;

/**
 * A WubaWebViewClient that also says which urls may use the JS bridge.
 */
public interface WubaWebViewWhiteList {
    boolean checkUrlInWhiteList(Context context, String url);
}
