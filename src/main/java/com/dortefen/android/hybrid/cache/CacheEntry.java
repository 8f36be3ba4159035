/*
 * Holds one cached resource record: its URL, the cache file's path, its expiry in epoch
 * milliseconds (zero or less never expires) and its position in the list that produced it.
 */
package com.dortefen.android.hybrid.cache;

public class CacheEntry {

    /**
     * From loadResources this is the index in the requested list; from readWebCacheData it is the
     * count of entries already accepted.
     */
    public long index;

    public String url;

    public String filePath;

    public long expireDate;

    /**
     * True when the file was already on disk, false when it was just downloaded.
     */
    public boolean useCache;

    public CacheEntry(long index, String url, String filePath, long expireDate, boolean useCache) {
        this.index = index;
        this.url = url;
        this.filePath = filePath;
        this.expireDate = expireDate;
        this.useCache = useCache;
    }

    @Override
    public String toString() {
        return "WebCacheData{" +
                "index=" + index +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", expireDate=" + expireDate +
                ", useCache=" + useCache +
                '}';
    }

}
