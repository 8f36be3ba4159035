package com.dortefen.android.hybrid;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.dortefen.android.hybrid.cache.CacheUtils;
import com.dortefen.android.web.webview.internal.WubaUri;

import java.io.InputStream;

/**
 * Serves a versioned page or resource from the offline cache, downloading it first when the
 * cached copy is missing or has another version. Runs off the main thread.
 */
final class HtmlCacheLoader {

    private static final String TAG = "HtmlCacheLoader";

    private HtmlCacheLoader() {
    }

    static WebResourceResponse loadResponse(Context context, WubaUri uri, String mimeType) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            if (!OfflineCache.isCacheValid(uri) && !OfflineCache.downloadToCache(context.getApplicationContext(), uri)) {
                return null;
            }
            InputStream stream = OfflineCache.openCacheStream(uri);
            if (stream == null) {
                return null;
            }
            return CacheUtils.buildResponse(mimeType, stream);
        } catch (Exception e) {
            HybridLog.log(TAG, "load cache failed", uri, e);
            return null;
        }
    }
}
