/*
 * Stores each map entry as a cookie scoped to the given domain and path /, through the shared
 * CookieManager, and then flushes the store.
 */
package com.dortefen.android.hybrid.internal;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.Map;

/**
 * Writes name=value cookies for a domain into the WebView cookie store.
 */
public final class CookieHelper {

    private CookieHelper() {
    }

    public static void setCookies(Context context, String domain, Map<String, String> cookies) {
        // A null or empty map returns before the cookie store is touched.
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            // For example, the entry uid → 7 for domain example.com is written as "uid=7;
            // domain=example.com; path=/".
            cookieManager.setCookie(domain, cookie.getKey() + "=" + cookie.getValue() + "; domain=" + domain + "; path=/");
        }
        cookieManager.flush();
    }
}
