/*
 * Default hooks of a WubaWebView, each returning false, null or nothing. A subclass overrides only
 * the hooks it needs.
 */
package com.dortefen.android.web.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;

/**
 * Page-level hooks of a WubaWebView. The boolean hooks return true when they handled the event.
 */
public class WubaWebViewClient {

    public boolean wubaShouldOverrideUrlLoading(WubaWebView view, String url) {
        return false;
    }

    /**
     * A null result means no substitute response is supplied for this url.
     */
    public WebResourceResponse shouldInterceptRequest(WubaWebView view, String url) {
        return null;
    }

    public boolean onPageStarted(WubaWebView view, String url, Bitmap favicon) {
        return false;
    }

    public boolean onPageFinished(WubaWebView view, String url) {
        return false;
    }

    public void onLoadResource(WubaWebView view, String url) {
    }

    public void onReceivedError(WubaWebView view, int errorCode, String description, String failingUrl) {
    }
}
