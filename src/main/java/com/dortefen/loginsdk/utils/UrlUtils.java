/*
 * Joins a base url and a path into one url string.
 */
package com.dortefen.loginsdk.utils;

import android.text.TextUtils;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * An absolute url is kept; a path is resolved against the base url.
     */
    public static String buildUrl(String baseUrl, String path) {
        // An empty or null path returns baseUrl unchanged, even when that is null.
        if (TextUtils.isEmpty(path)) {
            return baseUrl;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = baseUrl == null ? "" : baseUrl;
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }
}
