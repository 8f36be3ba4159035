package com.dortefen.android.web.webview.internal;

/**
 * A WubaWebView used without the setup it needs.
 */
public class WubaRuntimeException extends RuntimeException {
    public WubaRuntimeException(String message) {
        super(message);
    }
}
