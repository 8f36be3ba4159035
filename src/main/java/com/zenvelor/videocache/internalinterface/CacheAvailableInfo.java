package com.zenvelor.videocache.internalinterface;

import com.zenvelor.videocache.downloadJson.DownloadElement;

import java.io.File;
import java.util.List;

/**
 * Progress of one request: the cache file, the offset read so far, the source length, the percent
 * and the cached ranges of the file.
 */
public class CacheAvailableInfo {

    public final File cacheFile;
    public final String url;
    public final long readOffset;
    public final long sourceLength;
    public final int percentsAvailable;
    public final List<DownloadElement> cachedElements;

    public CacheAvailableInfo(File cacheFile, String url, long readOffset, long sourceLength,
                              int percentsAvailable, List<DownloadElement> cachedElements) {
        this.cacheFile = cacheFile;
        this.url = url;
        this.readOffset = readOffset;
        this.sourceLength = sourceLength;
        this.percentsAvailable = percentsAvailable;
        this.cachedElements = cachedElements;
    }

    @Override
    public String toString() {
        return "CacheAvailableInfo{url=" + url + ", readOffset=" + readOffset + ", sourceLength="
                + sourceLength + ", percents=" + percentsAvailable + ", cached=" + cachedElements + "}";
    }
}
