package com.dortefen.android.web.webview;

import android.webkit.WebResourceRequest;

/**
 * Sees every resource request that a web view makes.
 */
public interface IRequsetMonitor {
    void requsetWebRes(WebResourceRequest request);
}
