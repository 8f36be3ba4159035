package com.dortefen.android.hybrid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the request headers of a page and writes its cookies: the host's common headers from
 * Config#onWebPageReadCommonHeader, plus what the HeaderCookieInject registered for the page's
 * host adds. An inject registered for "example.com" serves example.com and all its subdomains.
 */
public final class HeaderCookieManager {

    private static final HeaderCookieManager INSTANCE = new HeaderCookieManager();

    private final Map<String, HeaderCookieInject> injects = new LinkedHashMap<>();

    public static HeaderCookieManager getInstance() {
        return INSTANCE;
    }

    public synchronized void inject(String host, HeaderCookieInject inject) {
        if (TextUtils.isEmpty(host) || inject == null) {
            return;
        }
        injects.put(host.toLowerCase(), inject);
    }

    /**
     * Never null, so callers may iterate the result directly.
     */
    public Map<String, String> getHeaders(Context context, String url) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> common = HybridManager.getInstance().getWebPageHeaders(context, url);
        if (common != null) {
            headers.putAll(common);
        }
        HeaderCookieInject inject = findInject(url);
        if (inject != null) {
            inject.injectHeader(context, headers);
        }
        return headers;
    }

    /**
     * Writes the cookies that the matching inject supplies for the url.
     */
    public void setCookie(Context context, String url) {
        HeaderCookieInject inject = findInject(url);
        if (inject == null) {
            return;
        }
        Map<String, String> cookies = new HashMap<>();
        inject.injectCookie(context, cookies);
        if (cookies.isEmpty()) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            cookieManager.setCookie(url, cookie.getKey() + "=" + cookie.getValue());
        }
        cookieManager.flush();
    }

    private synchronized HeaderCookieInject findInject(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        host = host.toLowerCase();
        for (Map.Entry<String, HeaderCookieInject> entry : injects.entrySet()) {
            String key = entry.getKey();
            if (host.equals(key) || host.endsWith("." + key)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
