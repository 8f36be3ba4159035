package com.dortefen.android.hybrid;

import android.content.Context;

import java.util.Map;

/**
 * Adds headers and cookies to the pages of one host (see Hybrid.injectHeaderAndCookie).
 */
public interface HeaderCookieInject {

    void injectHeader(Context context, Map<String, String> header);

    void injectCookie(Context context, Map<String, String> cookies);
}
