/*
 * Keeps an on-disk cache of web resources, keyed by a name built from each URL's authority and
 * path, and checks cached copies against a requested version. downloadToCache adds request
 * parameters and puts a CDN version back into the path. It then downloads to a temporary file and
 * stores the result in DiskCache, with the version as a header. isCacheValid compares the
 * cachevers query value with the stored version before openCacheStream is used. moveVersionToQuery
 * does the reverse of the CDN rewrite, turning a "_v<digits>." path segment into a wubacdnver
 * parameter.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.internal.AppInfo;
import com.dortefen.android.hybrid.internal.CpuUtils;
import com.dortefen.android.hybrid.internal.DiskCache;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OfflineCache {

    private static final String TAG = "com.dortefen.android.hybrid.q";

    /**
     * The directory is fixed when the class is first loaded, from whatever AppInfo.dataDir holds
     * at that moment.
     */
    private static DiskCache cache = new DiskCache(new File(getCacheDir()));

    private static String getCacheDir() {
        return AppInfo.dataDir + File.separator + "wbcache";
    }

    private static String getCacheFilePath(WubaUri uri) {
        String cacheKey = toCacheKey(uri);
        return getCacheDir() + File.separator + cacheKey;
    }

    public static InputStream openCacheStream(WubaUri wubaUri) {
        return cache.get(toCacheKey(wubaUri));
    }

    /**
     * 由authority和path生成缓存名
     *
     * @param uri
     * @return
     */
    public static String toCacheKey(WubaUri uri) {
        // Example: authority "m.example.com" with path "/a/b/index.html" gives
        // "m.example.com.a.b.index.html". A path of "/a/" gives "m.example.com.a", because the
        // trailing slash is removed before the slashes become dots.
        String url = uri.getAuthority() + uri.getPath();

        if (url.contains("58.tieyou.com")) {
            url = url + "html";
        }

        if (!url.contains("/")) {
            return url;
        }

        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        return url.replaceAll("/", ".");
    }

    /**
     * 获取版本号
     *
     * @param uri
     * @return
     */
    public static String getCacheVersion(WubaUri uri) {
        // Returns "" when there are no headers or no version key, "0" when the key is present but
        // empty, and the stored value otherwise.
        String cacheResName = toCacheKey(uri);

        String cacheVersion = "";

        Map<String, String> cacheHeaders = cache.getHeaders(cacheResName);

        if (cacheHeaders != null && cacheHeaders.containsKey("version")) {
            if (TextUtils.isEmpty(cacheHeaders.get("version"))) {
                cacheVersion = "0";
            } else {
                cacheVersion = cacheHeaders.get("version");
            }
        }

        if ("0".equals(cacheVersion)) {
            HybridLog.log(TAG, "web_native" + "read_cache_failed" + "url=" + uri + " file:" + cacheResName + " contains no version info");
        }

        return cacheVersion;
    }

    /**
     * Example: path "/js/app.min.js" with wubacdnver=12 becomes "/js/app.min_v12.js". The insert
     * goes before the last dot only, and a path with no dot keeps its path unchanged.
     */
    private static String buildCdnVersionUrl(WubaUri uri) {
        String requestUrl = uri.toString();
        if (uri.containQueryParamer("wubacdnver")) {
            String cdnversion = uri.removeQueryParameter("wubacdnver");
            String path = uri.getPath();
            int index = path.lastIndexOf(".");
            if(index >= 0){
                path = path.substring(0,index) + "_v" + cdnversion + path.substring(index);
            }
            requestUrl = WubaUri.composeUrl(uri.getScheme(), uri.getAuthority(), path, uri.getQuery(), uri.getFragment());
        }
        return requestUrl;
    }

    /**
     * 获取去掉查询参数以及锚点之后的url
     *
     * @param uri
     * @return
     */
    public static String getUrlNoQueryAndFragment(WubaUri uri) {
        return uri.toStringNoQueryAndFragment();
    }

    /**
     * 获取参数带过来的最新的版本号，没有就走默认版本号cachevers=0
     * 值为-1可用于单机测试不用打包，即第一次会缓存cachevers=-1，可以不打包
     *
     * @param uri
     * @return
     */
    public static String getCacheVersionParam(WubaUri uri) {
        // A missing or empty cachevers counts as "0"; the value "-1" makes isCacheValid skip the
        // version comparison.
        String currentVersion = uri.getQueryParameter("cachevers");
        if (TextUtils.isEmpty(currentVersion)) {
            currentVersion = "0";
        }
        return currentVersion;
    }

    /**
     * 判断当前缓存是否合法
     *
     * @param uri
     * @return true 合法可以读取，false 不合法
     */
    public static boolean isCacheValid(WubaUri uri) {

        // Checks run in a fixed order: first the cache file must exist, then "-1" is accepted at
        // once, then the two versions must be equal as strings. Any difference fails, so a request
        // for "3" against a stored "5" is also rejected.
        String currentVersion = getCacheVersionParam(uri);
        String url = getUrlNoQueryAndFragment(uri);
        String cacheFile = getCacheFilePath(uri);
        boolean exists = new File(cacheFile).exists();
        if (!exists) {
            HybridLog.log(TAG, "web_native", "read_cache_failed", "url=" + uri, " file:" + cacheFile + " not exists");
            return false;
        }
        if ("-1".equals(currentVersion)) {
            // 版本号为-1，不需要匹配直接返回
            HybridLog.log(TAG, "web_native" + "read_cache_success" + "current version is -1, directly read cache");
            return true;
        }
        String cacheVersion = getCacheVersion(uri);

        if (!currentVersion.equals(cacheVersion)) {
            HybridLog.log(TAG, "web_native" + "read_cache_failed" + "url=" + uri
                    + " currentVersion:" + currentVersion + " is greater than cacheVersion:" + cacheVersion);
            return false;
        }
        HybridLog.log(TAG, "web_native" + "read_cache_success" + "url=" + uri);

        return true;
    }


    /**
     * 将版本移动到查询参数中
     *
     * @param uri
     * @return
     */
    public static boolean moveVersionToQuery(WubaUri uri) {
        // Returns true whenever a non-file URI has cachevers and a path, even when no "_v" segment
        // is found and the URI is left unchanged.
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            return false;
        }

        if (uri.containQueryParamer("cachevers")) {
            String path = uri.getPath();
            if (path == null) {
                return false;
            }

            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }

            // Only the first match is moved. For example, "/js/app_v12.js" becomes "/js/app.js"
            // with wubacdnver=12 added. A trailing slash is dropped only when a match leads to
            // setPath.
            Pattern pattern = Pattern.compile("_v(\\d+)\\.");

            Matcher matcher = pattern.matcher(path);
            if (matcher.find()) {
                String cdnPart = matcher.group();

                String newPath = path.substring(0,matcher.start()) + "." + path.substring(matcher.end());

                // 兼容v0这种情况
                String cdnver = cdnPart.substring(2,cdnPart.length()-1);

                // 重新设置path
                uri.setPath(newPath);
                uri.appendQueryParameter("wubacdnver",cdnver);
            }

            return true;
        }
        return false;
    }

    public static boolean downloadToCache(Context context, WubaUri wubaUri) {
        // These parameters change only the query, not the cache key, which is built from authority
        // and path alone.
        wubaUri.appendQueryParameter("os", "android");
        wubaUri.appendQueryParameter("cversion", AppInfo.versionName);
        String requestUrl = buildCdnVersionUrl(wubaUri);

        // Any existing file at the cache path is deleted before the download starts, so a failed
        // download leaves nothing behind at that path.
        String cacheFile = prepareCacheFile(wubaUri);
        String version = getCacheVersionParam(wubaUri);

        Map<String, String> headers = new HashMap<>();

        headers.put("X-Wap-Proxy-Cookie", "none");
        headers.put("Accept-Encoding", "gzip,deflate");
        try {
            // Any failure while reading or encoding the CPU info sends "-1" instead.
            headers.put("cpu", CpuUtils.filterHeaderValue(URLEncoder.encode(CpuUtils.filterHeaderValue(CpuUtils.getCpuInfo()), "utf-8")));
        } catch (Exception e) {
            headers.put("cpu", "-1");
        }

        boolean cacheSuccess = false;
        try {
            String cacheResName = toCacheKey(wubaUri);
            File rawFile = new File(context.getCacheDir(), cacheResName + "-raw");
            // Downloads into "<key>-raw" under the app cache dir; this needs init to have supplied
            // a network API. The raw file is deleted only after DiskCache accepts it.
            File file = HybridManager.getInstance().getNetworkApi().downFileSync(requestUrl, INetWork.Method.GET, rawFile.getAbsolutePath(), headers, null);

            if (file != null && file.length() > 0) {
                Map<String, String> cacheHeaders = new HashMap<>();
                // A version of "0" is stored with no version header at all.
                if (!"0".equals(version)) {
                    cacheHeaders.put("version", String.valueOf(version));
                }
                InputStream in = new FileInputStream(file);
                cacheSuccess = cache.put(toCacheKey(wubaUri), cacheHeaders, in);
                if (cacheSuccess) {
                    file.delete();
                }
            } else {
                cacheSuccess = false;
            }
        } catch (Throwable e) {
            WebLogger.INSTANCE.e("WebView", "download failed", e);
        }


        if (cacheSuccess) {
            HybridLog.log(TAG, "web_native", "download_res_success %s %s %s", "cacheFile=" + cacheFile, "version=" + version, " requestUrl=" + requestUrl);
        } else {
            HybridLog.log(TAG, "web_native", "download_res_failed %s %s %s", "cacheFile=" + cacheFile, "version=" + version, " requestUrl=" + requestUrl);
        }

        return cacheSuccess;
    }

    public static String rewriteLocalUrl(String url) {
        return url.replaceAll("content://com.dortefen.hybrid.localfile/\\d*.", "https://");
    }

    /**
     * 根据url生成缓存文件
     *
     * @param wubaUri
     * @return
     */
    public static String prepareCacheFile(WubaUri wubaUri) {
        String cacheFile = getCacheFilePath(wubaUri);
        File fileCache = new File(cacheFile);
        // Creates the cache directory on first use, so a later write does not fail for lack of it.
        if (!fileCache.getParentFile().exists()) {
            fileCache.getParentFile().mkdirs();
        }
        if (fileCache.exists()) {
            fileCache.delete();
        }
        return cacheFile;
    }


}
