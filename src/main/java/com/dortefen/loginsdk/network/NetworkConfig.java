/*
 * Holds the single passport server base url, against which every request path is resolved through
 * UrlUtils.buildUrl.
 */
package com.dortefen.loginsdk.network;

/**
 * Where the passport server is.
 */
public final class NetworkConfig {

    private static final String DEFAULT_BASE_URL = "https://passport.carapp.example";

    private NetworkConfig() {
    }

    public static String baseUrl() {
        return DEFAULT_BASE_URL;
    }
}
