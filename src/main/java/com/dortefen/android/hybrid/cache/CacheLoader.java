/*
 * Serves one URI from the preload disk cache as a WebResourceResponse. It returns null when no
 * cache file exists, when the stream cannot be opened, or when any exception is thrown. It checks
 * that the file exists, opens the stream through WebCacheManager, and wraps that stream with a
 * MIME type taken from the URI.
 */
package com.dortefen.android.hybrid.cache;

import android.util.Log;
import android.webkit.WebResourceResponse;

import com.dortefen.android.hybrid.HybridLog;
import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.hybrid.internal.CpuUtils;
import com.dortefen.android.web.webview.internal.WubaUri;

import java.io.InputStream;

public final class CacheLoader {

    private final WubaUri uri;

    public CacheLoader(WubaUri uri) {
        this.uri = uri;
    }

    public WebResourceResponse loadCachedResponse() {
        InputStream inputStream = null;
        try {
            HybridLog.d("WebCacheLoader", "[preload] start sync load resource: uri = " + uri);
            HybridManager.getInstance().writeLog(getClass(), "[preload] start sync load resource: uri = " + uri);
            // Existence is checked on the computed cache path before the stream is opened. The
            // in-memory map is not consulted, so a file left on disk is served even if prepare has
            // not yet run.
            if (!WebCacheManager.hasCacheFile(uri)) {
                HybridLog.d("WebCacheLoader", "[preload] cache file is not exists: uri = " + uri);
                HybridManager.getInstance().writeLog(getClass(), "[preload] cache file is not exists: uri = " + uri);
                return null;
            }
            inputStream = WebCacheManager.getInstance().getCacheFileInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            HybridLog.d("WebCacheLoader", "[preload] load cache file success: uri = " + uri);
            HybridManager.getInstance().writeLog(getClass(), "[preload] load cache file success: uri =" + uri);
            // On success the open stream is handed to the response and is not closed here.
            return CacheUtils.buildResponse(getMimeType(uri), inputStream);
        } catch (Exception e) {
            HybridLog.d("WebCacheLoader", "[preload] load cache file catch exception: uri = " + uri, e);
            HybridManager.getInstance().writeLog(getClass(), "[preload] load cache file catch exception: uri = " + uri, Log.getStackTraceString(e));
        }
        // Reached only after an exception. It closes a stream that was opened but never handed to
        // a response.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception ignored) {

            }
        }
        return null;
    }

    private String getMimeType(WubaUri uri) {
        // Every image URL is labelled image/jpeg, whatever its real format; other URIs get their
        // type from CpuUtils based on the path.
        if (uri.isImageUrl()) {
            return "image/jpeg";
        }
        return CpuUtils.getMimeType(uri.getPath());
    }
}
