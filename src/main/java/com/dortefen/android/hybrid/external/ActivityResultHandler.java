package com.dortefen.android.hybrid.external;

import android.content.Intent;

import com.dortefen.android.web.webview.WubaWebView;

public interface ActivityResultHandler {
    /**
     * @return true when the result was consumed
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView);
}
