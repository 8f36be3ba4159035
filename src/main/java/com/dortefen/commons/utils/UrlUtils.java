package com.dortefen.commons.utils;

import android.text.TextUtils;

/**
 * URL building.
 */
public class UrlUtils {

    /**
     * Joins a base url and a path with exactly one "/" between them; an empty path gives the base.
     */
    public static String newUrl(String baseUrl, String path) {
        if (TextUtils.isEmpty(path)) {
            return baseUrl;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            return path;
        }
        boolean baseSlash = baseUrl.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (baseSlash && pathSlash) {
            return baseUrl + path.substring(1);
        }
        if (!baseSlash && !pathSlash) {
            return baseUrl + "/" + path;
        }
        return baseUrl + path;
    }
}
