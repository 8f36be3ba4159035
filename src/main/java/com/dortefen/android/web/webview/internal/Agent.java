package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Process-wide WebView setup, done once before the first page loads: cookies are accepted, so
 * the login cookies that the host injects reach its pages.
 */
public final class Agent {

    private static volatile boolean initialized;

    private Agent() {
    }

    public static void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        synchronized (Agent.class) {
            if (initialized) {
                return;
            }
            CookieManager.getInstance().setAcceptCookie(true);
            initialized = true;
        }
    }
}
