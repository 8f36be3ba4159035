/*
 * Applies the default WebSettings of a web view and appends the shared UA suffix to its user
 * agent. setDefaultSetting does most of the work; the other two methods each change one setting.
 */
package com.dortefen.android.web.webview;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * The settings every WubaWebView starts with. UA is appended to the system user agent.
 */
public class WubaWebSetting {

    /**
     * Shared by every instance and read at each setDefaultSetting call, so it must be set before
     * that call to take effect.
     */
    public static String UA = "";

    private final WebSettings settings;

    public WubaWebSetting(WebSettings settings) {
        this.settings = settings;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setDefaultSetting() {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setMediaPlaybackRequiresUserGesture(false);
        String userAgent = settings.getUserAgentString();
        // The contains check keeps a repeated call from appending the suffix twice; e.g.
        // "Mozilla/5.0 ..." becomes "Mozilla/5.0 ... " followed by UA.
        if (!TextUtils.isEmpty(UA) && (userAgent == null || !userAgent.contains(UA))) {
            settings.setUserAgentString((userAgent == null ? "" : userAgent + " ") + UA);
        }
    }

    @SuppressWarnings("deprecation")
    public void setHighRenderPriority() {
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    public void setSafeBrowsingEnabled(boolean enabled) {
        // The setting exists only from API 26; on older devices the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(enabled);
        }
    }
}
