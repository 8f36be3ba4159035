package com.dortefen.android.web.webview.external;

import android.content.Context;

/**
 * Host-supplied list of page origins that may use the camera for face verification.
 */
public interface RegisterFaceVerifyWhiteList {
    boolean allowHost(Context context, String url);
}
