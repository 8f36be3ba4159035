/*
 * Runs one process-wide caching proxy on a loopback socket whose port the system picks. Every
 * HttpProxyCacheServer shares one Core; proxyUrl wraps a source url into a path on that port, and
 * an accept thread hands each connection to a pooled worker. Each worker parses the request and
 * builds a network source. Unless the url is live, it also builds a cache file named by the MD5 of
 * the url, then lets HttpProxyCache answer. After every request, whether it succeeded or threw,
 * the worker closes the socket and trims the cache directory, deleting the least recently modified
 * files first.
 */
package com.zenvelor.videocache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zenvelor.videocache.file.LocalCacheFile;
import com.zenvelor.videocache.internalinterface.ExceptionReporter;
import com.zenvelor.videocache.internalinterface.NetworkStatus;
import com.zenvelor.videocache.internalinterface.RequestContext;
import com.zenvelor.videocache.log.CacheLogger;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local caching proxy for video urls. {@link #getProxyUrl(String)} turns a source url into a url
 * on 127.0.0.1; a player reading it gets the bytes from the cache file where they are cached and
 * from the network otherwise, and what comes from the network is stored for the next time. Live
 * urls ({@link #getLiveProxyUrl(String)}) are passed through without caching. One server socket
 * serves all instances of the process.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String PROXY_HOST = "127.0.0.1";
    private static final long TIMEOUT_MS = 10_000;
    private static final long RETRY_TIME_MS = 10_000;
    /**
     * Equals 512 MiB; trimCache deletes files until the directory total is at or under this.
     */
    private static final long MAX_CACHE_SIZE = 512L * 1024 * 1024;

    /**
     * Created once, under the lock in Core.get, then kept for the life of the process.
     */
    private static Core sCore;

    private final Core core;

    public HttpProxyCacheServer(Context context) {
        // The application context is used so the static Core holds no shorter-lived context.
        core = Core.get(context.getApplicationContext());
    }

    /** The url to give the player instead of url; url itself when it cannot be proxied. */
    public String getProxyUrl(String url) {
        return proxyUrl(url, false);
    }

    /** Like getProxyUrl, for a live stream, which is passed through without caching. */
    public String getLiveProxyUrl(String url) {
        return proxyUrl(url, true);
    }

    private String proxyUrl(String url, boolean live) {
        // When the url is empty or not http(s), or the socket never bound (port still -1), the
        // player gets the source url and reads it directly.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://")) || core.port <= 0) {
            return url;
        }
        return String.format(Locale.US, "http://%s:%d/%s%s", PROXY_HOST, core.port,
                live ? HttpRequest.LIVE_PREFIX : "", HttpRequest.encode(url));
    }

    private static final class Core implements RequestContext, NetworkStatus, ExceptionReporter {
        private final Context context;
        private final File cacheRoot;
        private final ExecutorService pool = Executors.newCachedThreadPool();
        private ServerSocket serverSocket;
        /**
         * Stays -1 when binding fails, which makes proxyUrl pass every url through unchanged.
         */
        private int port = -1;

        /**
         * The first context passed creates the Core; contexts passed later are ignored.
         */
        static synchronized Core get(Context context) {
            if (sCore == null) {
                sCore = new Core(context);
            }
            return sCore;
        }

        private Core(Context context) {
            this.context = context;
            // Falls back to the internal cache directory when getExternalCacheDir returns null.
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            this.cacheRoot = new File(base, "video-cache");
            try {
                serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
                port = serverSocket.getLocalPort();
                Thread accept = new Thread(this::acceptLoop, "video-proxy");
                // As a daemon, the accept thread does not keep the JVM running.
                accept.setDaemon(true);
                accept.start();
                CacheLogger.i(TAG, "proxy listening on " + PROXY_HOST + ":" + port);
            } catch (IOException e) {
                CacheLogger.e(TAG, "proxy cannot start: " + e);
            }
        }

        private void acceptLoop() {
            // After an accept failure the loop returns, and no further connections are served.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Socket socket = serverSocket.accept();
                    // Each connection runs on a pooled thread, so a slow player does not hold up
                    // accepting the next one.
                    pool.submit(() -> serve(socket));
                } catch (IOException e) {
                    CacheLogger.e(TAG, "accept failed: " + e);
                    return;
                }
            }
        }

        private void serve(Socket socket) {
            HttpProxyCache proxyCache = null;
            try {
                HttpRequest request = HttpRequest.read(socket.getInputStream());
                CacheLogger.d(TAG, "request " + request);
                ProxySource source = new ProxySource(request.url, TIMEOUT_MS);
                LocalCacheFile cache = request.live ? null : new LocalCacheFile(cacheFile(request.url));
                proxyCache = new HttpProxyCache(source, cache, TIMEOUT_MS, !request.live, request.live);
                proxyCache.processRequest(request, socket, this);
            } catch (IOException | ProxyCacheException e) {
                // The failure ends only this request; the accept loop and other connections carry
                // on.
                CacheLogger.d(TAG, "request ended: " + e);
            } finally {
                if (proxyCache != null) {
                    // Runs whether processRequest returned or threw, provided the HttpProxyCache
                    // was built.
                    proxyCache.shutdown();
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                // Runs after every request, failed ones included, so the directory is checked
                // against MAX_CACHE_SIZE each time.
                trimCache();
            }
        }

        private File cacheFile(String url) {
            String path = url;
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            int dot = path.lastIndexOf('.');
            String extension = dot > path.lastIndexOf('/') && path.length() - dot <= 5 ? path.substring(dot) : "";
            // The hash covers the full url, query included, so urls differing only in the query
            // get separate files.
            File file = new File(cacheRoot, md5(url) + extension);
            if (file.exists()) {
                // Touching a reused file makes trimCache's oldest-first order a
                // least-recently-used order.
                file.setLastModified(System.currentTimeMillis());
            }
            return file;
        }

        /** Deletes the least recently used cache files while the cache is over its size. */
        private synchronized void trimCache() {
            // Returns null when the directory does not exist yet or cannot be listed.
            File[] files = cacheRoot.listFiles();
            if (files == null) {
                return;
            }
            long total = 0;
            for (File file : files) {
                total += file.length();
            }
            // Example: files of 300, 200 and 100 MiB, oldest first, total 600. Deleting the 300
            // MiB file leaves 300, which is under the limit, so the loop stops.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            for (int i = 0; i < files.length && total > MAX_CACHE_SIZE; i++) {
                // The length is subtracted before deleting, so a file whose delete fails still
                // counts as gone.
                total -= files[i].length();
                files[i].delete();
            }
        }

        @Override
        public NetworkStatus getNetworkStatus() {
            // Core is its own NetworkStatus and ExceptionReporter, and serve passes it to
            // processRequest as the RequestContext.
            return this;
        }

        @Override
        public ExceptionReporter getExceptionReporter() {
            return this;
        }

        @Override
        public long getRetryTime() {
            return RETRY_TIME_MS;
        }

        @Override
        public boolean isNetworkAvailable() {
            // Reports no network when the ConnectivityManager or the active network info is null.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        }

        @Override
        public void throwExcepiton(Exception exception) {
            // Problems reported by the source are only logged.
            CacheLogger.e(TAG, "source problem: " + exception);
        }
    }

    private static String md5(String text) {
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formatter adds 256 to a negative byte, so each byte gives exactly two lowercase
                // hex digits and the name is 32 characters long.
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
