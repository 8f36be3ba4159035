package com.zenvelor.videocache;

import android.text.TextUtils;

import com.zenvelor.videocache.file.LocalCacheFile;
import com.zenvelor.videocache.internalinterface.RequestContext;
import com.zenvelor.videocache.log.CacheLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The network side of the proxy: an HTTP connection to the source url opened at a byte offset.
 * Length and mime type of a url are learnt once and shared by all sources of that url.
 */
public class ProxySource {

    private static final String TAG = "ProxySource";
    private static final long LENGTH_UNKNOWN = Long.MIN_VALUE;
    private static final int MAX_INFOS = 64;

    /** Told after each chunk that went into the cache file. */
    public interface ProgressListener {
        void onDownloadProgress(long downloadLength, long lastOffset);
    }

    private static class SourceInfo {
        volatile long length = LENGTH_UNKNOWN;
        volatile String mime;
    }

    private static final Map<String, SourceInfo> INFOS = new LinkedHashMap<String, SourceInfo>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SourceInfo> eldest) {
            return size() > MAX_INFOS;
        }
    };

    private final String url;
    private final SourceInfo info;
    private final long timeout;
    private final ProgressListener listener;
    private volatile HttpURLConnection connection;
    private volatile InputStream input;
    private volatile boolean stopped;
    private long downloadLength;

    public ProxySource(String url, long timeout) {
        this.url = url;
        this.timeout = timeout;
        this.listener = null;
        synchronized (INFOS) {
            SourceInfo known = INFOS.get(url);
            if (known == null) {
                known = new SourceInfo();
                INFOS.put(url, known);
            }
            this.info = known;
        }
    }

    /** A new connection to the same url as source, sharing what is known about it. */
    public ProxySource(ProxySource source, HttpRequest request, long timeout, ProgressListener listener,
                       RequestContext context) {
        this.url = source.url;
        this.info = source.info;
        this.timeout = timeout;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    /** Total length of the source in bytes, or -1 when the server does not tell it (live). */
    public long length() throws ProxyCacheException {
        if (info.length == LENGTH_UNKNOWN) {
            fetchInfo();
        }
        return info.length;
    }

    public String getMime() throws ProxyCacheException {
        if (info.length == LENGTH_UNKNOWN) {
            fetchInfo();
        }
        return info.mime;
    }

    /** Opens the connection so that the next read returns the byte at offset. */
    public void open(long offset) throws ProxyCacheException {
        closeConnection();
        if (stopped) {
            throw new ProxyInterruptedException("source stopped: " + url);
        }
        try {
            HttpURLConnection conn = openConnection(offset);
            connection = conn;
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new ProxyCacheException("response " + code + " for " + url);
            }
            long contentLength = conn.getContentLengthLong();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                info.length = contentLength < 0 ? -1 : offset + contentLength;
            } else {
                info.length = contentLength;
            }
            info.mime = conn.getContentType();
            InputStream in = new BufferedInputStream(conn.getInputStream());
            if (code == HttpURLConnection.HTTP_OK && offset > 0) {
                // The server ignored the range: skip to the asked offset.
                long skipped = 0;
                while (skipped < offset) {
                    long n = in.skip(offset - skipped);
                    if (n <= 0) {
                        throw new ProxyCacheException("cannot skip to " + offset + " in " + url);
                    }
                    skipped += n;
                }
            }
            input = in;
        } catch (IOException e) {
            closeConnection();
            throw new ProxyCacheException("cannot open " + url + " at " + offset, e);
        }
    }

    /** Reads the next bytes into buffer; returns the count, or -1 at the end of the source. */
    public int read(byte[] buffer, long offset, RequestContext context) throws ProxyCacheException {
        return readInto(buffer, buffer.length);
    }

    /**
     * Reads up to length bytes, which stand at offset of the source, and writes them into the
     * cache file at the same offset.
     */
    public int readToCache(byte[] buffer, LocalCacheFile cache, long offset, int length, RequestContext context)
            throws ProxyCacheException {
        int read = readInto(buffer, length);
        if (read > 0) {
            cache.write(buffer, offset, read);
            downloadLength += read;
            if (listener != null) {
                listener.onDownloadProgress(downloadLength, offset + read);
            }
        }
        return read;
    }

    private int readInto(byte[] buffer, int length) throws ProxyCacheException {
        InputStream in = input;
        if (in == null) {
            throw new ProxyCacheException("source not opened: " + url);
        }
        try {
            return in.read(buffer, 0, Math.min(length, buffer.length));
        } catch (IOException e) {
            if (stopped) {
                throw new ProxyInterruptedException("source stopped: " + url);
            }
            throw new ProxyCacheException("cannot read " + url, e);
        }
    }

    /** Stops this source for good; a read blocked on the network returns with an error. */
    public void stop() throws ProxyCacheException {
        stopped = true;
        close();
    }

    public void close() throws ProxyCacheException {
        closeConnection();
    }

    private void closeConnection() {
        InputStream in = input;
        input = null;
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                CacheLogger.d(TAG, "close input of " + url + ": " + e);
            }
        }
        HttpURLConnection conn = connection;
        connection = null;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private void fetchInfo() throws ProxyCacheException {
        HttpURLConnection conn = null;
        try {
            conn = openConnection(0);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new ProxyCacheException("response " + code + " for " + url);
            }
            info.mime = conn.getContentType();
            info.length = conn.getContentLengthLong();
            CacheLogger.d(TAG, "info of " + url + ": length " + info.length + ", mime " + info.mime);
        } catch (IOException e) {
            throw new ProxyCacheException("cannot get info of " + url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private HttpURLConnection openConnection(long offset) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout((int) timeout);
        conn.setReadTimeout((int) timeout);
        conn.setInstanceFollowRedirects(true);
        if (offset > 0) {
            conn.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        return conn;
    }

    @Override
    public String toString() {
        return "ProxySource{" + url + (TextUtils.isEmpty(info.mime) ? "" : ", " + info.mime) + "}";
    }
}
