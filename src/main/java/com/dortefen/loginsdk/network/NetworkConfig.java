package com.dortefen.loginsdk.network;

import android.text.TextUtils;

/**
 * Where the passport server is. The system property "loginsdk.baseUrl" points the SDK at another
 * server (for example one on this machine in tests).
 */
public final class NetworkConfig {

    private static final String DEFAULT_BASE_URL = "https://passport.carapp.example";

    private NetworkConfig() {
    }

    public static String baseUrl() {
        String override = System.getProperty("loginsdk.baseUrl");
        return TextUtils.isEmpty(override) ? DEFAULT_BASE_URL : override;
    }
}
