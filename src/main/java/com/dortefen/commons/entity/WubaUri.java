package com.dortefen.commons.entity;

/**
 * The web layer's uri, with the clean-up the IM white list needs.
 */
public class WubaUri extends com.dortefen.android.web.webview.internal.WubaUri {

    public WubaUri(String url) {
        super(removeBackSlantInUri(url));
    }

    /**
     * Drops the backslashes that escaped JSON leaves in a url, e.g. "https:\/\/a.example\/b"
     * gives "https://a.example/b". Null stays null.
     */
    public static String removeBackSlantInUri(String url) {
        return url == null ? null : url.replace("\\", "");
    }
}
