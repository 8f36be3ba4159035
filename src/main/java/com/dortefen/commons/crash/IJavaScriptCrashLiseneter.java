package com.dortefen.commons.crash;

import android.webkit.WebView;

/**
 * Sets up crash monitoring of the pages in a WebView.
 */
public interface IJavaScriptCrashLiseneter {
    boolean setJSMonitor(WebView webView, boolean obj);
}
