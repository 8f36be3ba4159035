package com.dortefen.newcar.base.utils;

import javax.net.ssl.HostnameVerifier;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS helpers of the app's HTTP clients.
 */
public class SSLUtil {

    /**
     * Checks that the server certificate belongs to the requested host.
     */
    public static HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
