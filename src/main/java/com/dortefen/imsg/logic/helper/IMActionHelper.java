/*
 * Recognizes the app's internal IM action links, accepting an action when its parsed scheme and
 * host equal wbmain and im, ignoring case.
 */
package com.dortefen.imsg.logic.helper;

import android.net.Uri;
import android.text.TextUtils;

/**
 * IM 内部动作协议：wbmain://im/...
 */
public class IMActionHelper {
    private static final String SCHEME = "wbmain";
    private static final String HOST = "im";

    public static boolean isIMUriProtocol(String action) {
        // Null or empty text is rejected here, before Uri.parse sees it.
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        Uri uri = Uri.parse(action);
        return SCHEME.equalsIgnoreCase(uri.getScheme()) && HOST.equalsIgnoreCase(uri.getHost());
    }
}
