package com.dortefen.android.hybrid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.dortefen.android.hybrid.cache.CacheLoader;
import com.dortefen.android.hybrid.cache.WebCacheManager;
import com.dortefen.android.hybrid.external.RegisterWhiteList;
import com.dortefen.android.hybrid.internal.CpuUtils;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebViewClient;
import com.dortefen.android.web.webview.WubaWebViewWhiteList;
import com.dortefen.android.web.webview.external.RegisterFaceVerifyWhiteList;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.android.web.webview.verify.tencent.WBH5FaceVerifySDK;

/**
 * The web view client of hybrid pages: serves preloaded and offline resources from the caches,
 * hands urls of other apps to the system, and says which pages may use the JS bridge.
 */
class HybridWebViewClient extends WubaWebViewClient implements WubaWebViewWhiteList {

    private static final String TAG = "HybridWebViewClient";

    @Override
    public WebResourceResponse shouldInterceptRequest(WubaWebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (WebCacheManager.getInstance().isUriCacheable(url)) {
            WebResourceResponse response = new CacheLoader(new WubaUri(url)).loadCachedResponse();
            if (response != null) {
                return response;
            }
        }
        WubaUri uri = new WubaUri(url);
        if (OfflineCache.moveVersionToQuery(uri)) {
            return HtmlCacheLoader.loadResponse(view.getContext(), uri, CpuUtils.getMimeType(uri.getPath()));
        }
        return null;
    }

    /**
     * Web, file and javascript urls stay in the page; any other scheme (tel:, mailto:, an app's
     * own scheme) is offered to the system.
     */
    @Override
    public boolean wubaShouldOverrideUrlLoading(WubaWebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "javascript".equals(scheme) || "about".equals(scheme) || "data".equals(scheme)
                || "content".equals(scheme)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(view.getContext() instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HybridLog.log(TAG, "no app for url", url);
        }
        return true;
    }

    /**
     * Without a registered white list every page may use the bridge.
     */
    @Override
    public boolean checkUrlInWhiteList(Context context, String url) {
        RegisterWhiteList whiteList = HybridManager.getInstance().getWhiteList();
        return whiteList == null || whiteList.isAllowed(context, url);
    }

    /**
     * Whether the page verifies a face in the browser and so needs the camera settings.
     */
    boolean needFaceVerify(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(url)) {
            return true;
        }
        RegisterFaceVerifyWhiteList whiteList = HybridManager.getInstance().getFaceVerifyWhiteList();
        return whiteList != null && whiteList.allowHost(context, url);
    }
}
