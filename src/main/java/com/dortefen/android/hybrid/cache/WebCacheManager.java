/*
 * Keeps a process-wide map from resource URL to CacheEntry and downloads resources into the disk
 * cache. prepare scans the cache directory on an IO thread, reads the url and expiredDate stored
 * with each file, deletes expired files, and then replaces the map on the main thread.
 * loadResources takes each requested resource from the existing file or downloads it, checks the
 * download's MD5, stores it with its metadata through DiskCache, adds it to the map and reports
 * fresh downloads. CacheLoader serves requests through hasCacheFile and getCacheFileInputStream,
 * while isUriCacheable consults only the map. Every write to the map happens in a callback
 * observed on the main thread.
 */
package com.dortefen.android.hybrid.cache;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridLog;
import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.hybrid.internal.AppInfo;
import com.dortefen.android.hybrid.internal.CpuUtils;
import com.dortefen.android.hybrid.internal.DiskCache;
import com.dortefen.android.hybrid.utils.EventReporter;
import com.dortefen.android.hybrid.v.ResourceTransformer;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Process-wide cache of preloaded web resources. The files live under AppInfo.dataDir/webcache,
 * and an in-memory map is kept from URL to entry.
 */
public class WebCacheManager {

    private static final String TAG = "WebCacheManager";

    private static final String WEB_CACHE_PATH = "webcache";

    /**
     * When this query parameter is present, handleCdnUri moves its value into the file name of the
     * download URL.
     */
    private static final String QUERY_CDN_VERSION = "wubacdnver";

    /**
     * Metadata keys written with each file by DiskCache.put and read back in readWebCacheData. The
     * expiry is stored as a decimal string of epoch milliseconds.
     */
    private static final String KEY_FILE_INFO_URL = "url";

    private static final String KEY_FILE_INFO_EXPIRED_DATE = "expiredDate";

    /**
     * The store is keyed by getCacheFileName and rooted at the same webcache directory that the
     * path helpers build.
     */
    private final DiskCache sDiskCache;

    /**
     * A plain HashMap keyed by the exact URL string. It is written only from main-thread
     * subscriber callbacks.
     */
    private final Map<String, CacheEntry> mWebCacheMap;

    /**
     * Holder idiom: the instance is built on the first getInstance call and is thread-safe through
     * class initialisation. Its constructor reads AppInfo.dataDir at that moment.
     */
    private static class InstanceHolder {

        private static final WebCacheManager instance = new WebCacheManager();
    }

    public static WebCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    private static String getWebCachePath() {
        return AppInfo.dataDir + File.separator + WEB_CACHE_PATH;
    }

    // Cache file name is authority + path with '/' replaced by '.'
    private static String getCacheFileName(WubaUri uri) {
        String loadPath = uri.getAuthority() + uri.getPath();
        // For example, "rail.partner.example/" plus "html" gives "rail.partner.example/html",
        // which becomes "rail.partner.example.html".
        if (loadPath.contains("rail.partner.example")) {
            loadPath += "html";
        }
        if (loadPath.contains("/")) {
            if (loadPath.endsWith("/")) {
                loadPath = loadPath.substring(0, loadPath.length() - 1);
            }
            return loadPath.replaceAll("/", ".");
        } else {
            return loadPath;
        }
    }

    private static String getCacheFilePath(WubaUri uri) {
        String cacheName = getCacheFileName(uri);
        return getWebCachePath() + File.separator + cacheName;
    }

    /**
     * Checks only whether the file exists on disk. It ignores the in-memory map and any expiry.
     */
    static boolean hasCacheFile(WubaUri uri) {
        String fileName = getCacheFilePath(uri);
        File file = new File(fileName);
        if (!file.exists()) {
            HybridLog.d(TAG, "hasCacheFile: cache not exists, " + uri +", file = " + fileName);
            return false;
        } else {
            HybridLog.d(TAG, "hasCacheFile: cache exists, " + uri +", file = " + fileName);
            return true;
        }
    }

    private WebCacheManager() {
        this.sDiskCache = new DiskCache(new File(getWebCachePath()));
        this.mWebCacheMap = new HashMap<>();
    }

    /**
     * Fire-and-forget. It deletes only the top-level files, because getAllFiles skips directories,
     * then clears the map on the main thread. An error is logged and leaves the map unchanged.
     */
    public void clearAllCache() {
        Observable.just(getWebCachePath())
                .map(new Func1<String, List<File>>() {
                    @Override
                    public List<File> call(String filePath) {
                        return getAllFiles(filePath);
                    }
                })
                .map(new Func1<List<File>, Boolean>() {
                    @Override
                    public Boolean call(List<File> files) {
                        for (File file : files) {
                            file.delete();
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        HybridLog.d(TAG, "[preload] clear all cache success");
                        mWebCacheMap.clear();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        HybridLog.d(TAG, "[preload] clear all cache catch exception", throwable);
                    }
                });
    }

    /**
     * Fire-and-forget startup load. Until its callback runs, isUriCacheable returns false even for
     * files already on disk. If any step throws, the map is left as it was.
     */
    public void prepare() {
        HybridLog.d(TAG, "[preload] start get cache files from: " + getWebCachePath());
        Observable.just(getWebCachePath())
                .map(new Func1<String, List<File>>() {
                    @Override
                    public List<File> call(String filePath) {
                        return getAllFiles(filePath);
                    }
                })
                .flatMap(new Func1<List<File>, Observable<List<CacheEntry>>>() {
                    @Override
                    public Observable<List<CacheEntry>> call(List<File> files) {
                        return readWebCacheData(files);
                    }
                })
                .flatMap(new Func1<List<CacheEntry>, Observable<List<CacheEntry>>>() {
                    @Override
                    public Observable<List<CacheEntry>> call(List<CacheEntry> cacheDataList) {
                        return cleanExpiredCacheData(cacheDataList);
                    }
                })
                .map(new Func1<List<CacheEntry>, Map<String, CacheEntry>>() {
                    @Override
                    public Map<String, CacheEntry> call(List<CacheEntry> cacheEntryList) {
                        return convertToCacheMap(cacheEntryList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, CacheEntry>>() {
                    @Override
                    public void call(Map<String, CacheEntry> webCacheMap) {
                        HybridLog.d(TAG, "[preload] read web cache: " + webCacheMap);
                        // Replaces the whole map rather than merging into it.
                        mWebCacheMap.clear();
                        mWebCacheMap.putAll(webCacheMap);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        HybridLog.d(TAG, "[preload] read web cache catch exception", throwable);
                    }
                });
    }

    /**
     * Returns without calling any listener method when context is null or the list is null or
     * empty. Resources are processed one after another on a single IO thread, and each yields an
     * entry or null.
     */
    public void loadResources(final Context context,
                              List<WebResourceData> resources,
                              final OnWebCacheListener listener) {
        HybridLog.d(TAG, "[preload] preload resource list: " + resources);
        if (context == null || resources == null || resources.isEmpty()) {
            return;
        }

        // The download step on the IO thread uses the application context, while the event report
        // in onNext uses the caller's context.
        final Context appContext = context.getApplicationContext();
        // Touched only in main-thread callbacks. It collects URLs that were already cached as well
        // as those freshly downloaded.
        final List<String> loadedUrls = new ArrayList<>();
        Observable.from(resources)
                .compose(new ResourceTransformer<WebResourceData>())
                .map(new Func1<ResourceTransformer.IndexedItem<WebResourceData>, CacheEntry>() {
                    @Override
                    public CacheEntry call(ResourceTransformer.IndexedItem<WebResourceData> indexedItem) {
                        String url = indexedItem.getItem().getUrl();
                        String cacheFilePath = getCacheFilePath(new WubaUri(indexedItem.getItem().getUrl()));
                        File file = new File(cacheFilePath);
                        // An existing file short-circuits the work: there is no download, MD5
                        // check or expiry check, and the entry is marked useCache = true.
                        if (file.exists()) {
                            long expireDate = indexedItem.getItem().getExpireDate();
                            return new CacheEntry(indexedItem.getIndex(), url, cacheFilePath, expireDate, true);
                        }
                        String cached = downloadResource(appContext, indexedItem.getItem());
                        HybridLog.d(TAG, "[preload] END preload resource: " + indexedItem.getItem().getUrl() +
                                ", success = " + !TextUtils.isEmpty(cached) + ", cacheFilePath = " + cached);
                        if (cached == null || TextUtils.isEmpty(url)) {
                            // RxJava 1 allows null items, and onNext skips them. A failed or
                            // skipped download therefore drops only that resource.
                            return null;
                        }
                        long expireDate = indexedItem.getItem().getExpireDate();
                        return new CacheEntry(indexedItem.getIndex(), url, cached, expireDate, false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CacheEntry>() {
                    // In RxJava 1, onStart runs synchronously on the thread that calls subscribe,
                    // not on the main thread.
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onLoadCacheStarted();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onLoadCacheSuccess(loadedUrls);
                            listener.onLoadCacheFinished();
                        }
                    }

                    // Downloads catch their own Throwables, so only other failures end up here.
                    // When they do, the remaining resources are not processed, but the listener
                    // still receives the URLs gathered so far.
                    @Override
                    public void onError(Throwable throwable) {
                        HybridLog.d(TAG, "preload web resource catch exception: ", throwable);
                        if (listener != null) {
                            listener.onLoadCacheSuccess(loadedUrls);
                            listener.onLoadCacheFinished();
                        }
                    }

                    @Override
                    public void onNext(CacheEntry cacheEntry) {
                        if (cacheEntry != null) {
                            // A duplicate URL is only logged; the later entry overwrites the
                            // earlier one.
                            if (mWebCacheMap.containsKey(cacheEntry.url)) {
                                HybridLog.w(TAG, "[preload] cache url is duplicate: " + cacheEntry.url);
                            }
                            HybridLog.d(TAG, "[preload] preload web resource success: " + cacheEntry);
                            mWebCacheMap.put(cacheEntry.url, cacheEntry);
                            loadedUrls.add(cacheEntry.url);
                            // Report only resources that were freshly downloaded
                            if (!cacheEntry.useCache) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("link", cacheEntry.url);
                                    // The position is reported 1-based, so index 0 is reported as
                                    // sort 1. total counts every requested resource, including
                                    // those that were skipped.
                                    json.put("sort", cacheEntry.index + 1);
                                    json.put("total", resources.size());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                EventReporter.report(context, "h5damage", "presource", json);
                            }
                        }
                    }
                });
    }

    /**
     * Passes only the file name; DiskCache resolves it inside its root. Whatever DiskCache
     * returns, including null, is passed on unchanged.
     */
    InputStream getCacheFileInputStream(WubaUri uri) {
        String cacheFileName = getCacheFileName(uri);
        return sDiskCache.get(cacheFileName);
    }

    /**
     * Requires an exact string match with a stored URL. A URL that differs only in its query
     * misses here, even though it maps to the same cache file.
     */
    public boolean isUriCacheable(String url) {
        return mWebCacheMap.containsKey(url);
    }

    /**
     * Entries are inserted in list order, so for a duplicated URL the last entry wins.
     */
    private Map<String, CacheEntry> convertToCacheMap(List<CacheEntry> cacheEntryList) {
        Map<String, CacheEntry> webCacheMap = new HashMap<>();
        for (CacheEntry data : cacheEntryList) {
            if (webCacheMap.containsKey(data.url)) {
                HybridLog.w(TAG, "cache url is duplicate, url = " + data.url);
            }
            webCacheMap.put(data.url, data);
        }
        return webCacheMap;
    }

    /**
     * Files with no readable metadata or no url are skipped but not deleted. A missing or
     * unparsable expiredDate becomes -1, which means the entry never expires.
     */
    private Observable<List<CacheEntry>> readWebCacheData(List<File> files) {
        return Observable.just(files).map(new Func1<List<File>, List<CacheEntry>>() {
            @Override
            public List<CacheEntry> call(List<File> fileList) {
                List<CacheEntry> list = new ArrayList<>();
                for (File file : fileList) {
                    String absolutePath = file.getAbsolutePath();
                    Map<String, String> cacheFileInfo = sDiskCache.readFileInfo(absolutePath);
                    if (cacheFileInfo != null) {
                        String url = cacheFileInfo.get(KEY_FILE_INFO_URL);
                        if (!TextUtils.isEmpty(url)) {
                            Object date = cacheFileInfo.get(KEY_FILE_INFO_EXPIRED_DATE);
                            long expiredDate = CacheUtils.parseLongOrDefault(date, -1);
                            list.add(new CacheEntry(list.size(), url, file.getAbsolutePath(), expiredDate, true));
                        }
                    }
                }
                HybridLog.d(TAG, "[preload] get cache list: " + list);
                return list;
            }
        });
    }

    private Observable<List<CacheEntry>> cleanExpiredCacheData(List<CacheEntry> list) {
        return Observable.just(list).map(new Func1<List<CacheEntry>, List<CacheEntry>>() {
            @Override
            public List<CacheEntry> call(List<CacheEntry> list) {
                List<CacheEntry> validList = new ArrayList<>();
                long current = System.currentTimeMillis();
                for (CacheEntry data : list) {
                    // Only a positive past date counts as expired. With expireDate 1000 and a
                    // current time of 2000 the file is deleted; an expireDate of -1 is always
                    // kept. The entry is dropped even if the delete fails.
                    if (data.expireDate > 0 && current > data.expireDate) {
                        HybridLog.d(TAG, "[preload] cache expired: " + data.url + ", " + data.filePath);
                        File file = new File(data.filePath);
                        file.delete();
                    } else {
                        validList.add(data);
                    }
                }
                return validList;
            }
        });
    }

    private List<File> getAllFiles(String path) {
        File root = new File(path);
        // listFiles returns null when the path is not a directory or cannot be read, which yields
        // an empty list here.
        File[] files = root.listFiles();
        HybridLog.d(TAG, "[preload] cache dir contain files: " + Arrays.toString(files));
        List<File> fileList = new ArrayList<>();
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    fileList.add(file);
                }
            }
        }
        return fileList;
    }

    /**
     * Returns the cache file path on success, or null when the URL is empty, the resource has
     * expired, the download is empty, the MD5 does not match, the store fails or anything throws.
     */
    private String downloadResource(Context context, WebResourceData resourceData) {
        String url = resourceData.getUrl();
        HybridLog.d(TAG, "[preload] START preload resource: " + url);
        if (TextUtils.isEmpty(url)) {
            HybridLog.w(TAG, "[preload] preload resource url is EMPTY");
            return null;
        }
        long expiredDate = resourceData.getExpireDate();
        long now = System.currentTimeMillis();
        // Uses the same rule as cleanExpiredCacheData: only a positive date in the past skips the
        // download.
        if (expiredDate > 0 && expiredDate < now) {
            HybridLog.w(TAG, "[preload] preload resource expired, no need download: " + url);
            return null;
        }
        WubaUri uri = new WubaUri(url);
        // The os and cversion parameters affect only the download URL. getCacheFileName ignores
        // the query, so the names built from url and from uri are identical.
        uri.appendQueryParameter("os", "android");
        uri.appendQueryParameter("cversion", AppInfo.versionName);
        try {
            String cacheFilePath = getCacheFilePath(new WubaUri(url));
            File cacheFile = new File(cacheFilePath);
            File parent = cacheFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // If the file already exists, its path is returned without downloading again or
            // verifying it.
            if (cacheFile.exists()) {
                HybridLog.d(TAG, "[preload] resource exists, no need download: " + url + ", " + cacheFilePath);
                return cacheFilePath;
            }
            String cacheFileName = getCacheFileName(uri);
            String downloadUrl = handleCdnUri(uri);
            // The download goes first to a "-raw" file in the app cache directory and is copied
            // into DiskCache only after it passes the MD5 check.
            File cacheTempFile = new File(context.getCacheDir(), cacheFileName + "-raw");
            Map<String, String> headers = createCommonHeaders();
            File file = HybridManager.getInstance().getNetworkApi()
                    .downFileSync(downloadUrl, INetWork.Method.GET, cacheTempFile.getAbsolutePath(), headers, null);
            // A null or zero-length download falls through to return null.
            if (file != null && file.length() > 0) {
                String localMd5 = CacheUtils.computeFileMd5(file);
                // A null expected MD5, or the "" that computeFileMd5 returns on failure, never
                // matches, so such a download is rejected. Case differences between the digests
                // are ignored.
                if (!localMd5.equalsIgnoreCase(resourceData.getMd5())) {
                    HybridLog.e(TAG, "[preload] download resource md5 is not same: " + uri);
                    file.delete();
                    return null;
                }
                Map<String, String> info = new HashMap<>();
                info.put(KEY_FILE_INFO_URL, url);
                info.put(KEY_FILE_INFO_EXPIRED_DATE, resourceData.getExpireDate() + "");
                boolean success = sDiskCache.put(cacheFileName, info, new FileInputStream(file));
                // The raw file is deleted only after a successful put.
                if (success) {
                    file.delete();
                    HybridLog.d(TAG, "[preload] save resource cache success: " + url + ", " + cacheFilePath);
                    return cacheFilePath;
                }
            }
        } catch (Throwable throwable) {
            HybridLog.d(TAG, "[preload] download resource failed: " + url, throwable);
        }
        return null;
    }

    // Moves the CDN version query parameter into the file name, e.g. a.js -> a_v{version}.js
    private String handleCdnUri(WubaUri uri) {
        // For example, "/js/a.js?wubacdnver=12&x=1" becomes "/js/a_v12.js?x=1". Because the last
        // dot anywhere in the path is used, "/dir.v2/file" becomes "/dir_v12.v2/file". A path with
        // no dot loses the parameter but keeps its name.
        if (!uri.containQueryParamer(QUERY_CDN_VERSION)) {
            return uri.toString();
        }
        String queryValue = uri.removeQueryParameter(QUERY_CDN_VERSION);
        String path = uri.getPath();
        int dotIndex = path.lastIndexOf(".");
        if (dotIndex >= 0) {
            path = path.substring(0, dotIndex) + "_v" + queryValue + path.substring(dotIndex);
        }
        return WubaUri.composeUrl(uri.getScheme(), uri.getAuthority(), path, uri.getQuery(), uri.getFragment());
    }

    private Map<String, String> createCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Wap-Proxy-Cookie", "none");
        headers.put("Accept-Encoding", "gzip,deflate");
        try {
            // The CPU info is filtered, URL-encoded and filtered again. Any exception replaces the
            // header value with "-1".
            headers.put("cpu", CpuUtils.filterHeaderValue(URLEncoder.encode(CpuUtils.filterHeaderValue(CpuUtils.getCpuInfo()), "UTF-8")));
        }catch (Exception e) {
            headers.put("cpu", "-1");
        }
        return headers;
    }
}
