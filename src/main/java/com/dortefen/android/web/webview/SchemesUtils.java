package com.dortefen.android.web.webview;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks the action uris that pages send, e.g. "wbutown://hybrid/toast?params={...}".
 */
final class SchemesUtils {

    private SchemesUtils() {
    }

    /**
     * An action needs a scheme and an authority; the authority names the action.
     */
    static boolean isValidAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        Uri uri = Uri.parse(action);
        return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getAuthority());
    }
}
