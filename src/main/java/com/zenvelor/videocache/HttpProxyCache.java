/*
 * Serves one player request for a media source, either from a local cache file backed by a network
 * source or as a straight pass-through from the network. In cache mode, responseForOffset writes
 * the headers and then calls readOffset in a loop. readOffset uses ConfigManager's record of
 * cached byte ranges (DownloadElement) to read covered offsets from LocalCacheFile, and it fetches
 * the other offsets through a ProxySource opened at seekOffset, writing them into the cache and
 * recording the new range. In pass-through mode, startNetworkReader runs a background thread that
 * pushes chunk copies into byteQueue, while writeBytesToPlayer pops them on the calling thread.
 * The two threads coordinate through wait/notifyAll on the queue and the readFailed and
 * writeFailed flags. shutdown may be called from another thread: it sets stopped, which every loop
 * checks, stops both sources, drains the queue and closes the cache.
 */
package com.zenvelor.videocache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zenvelor.videocache.downloadJson.ConfigManager;
import com.zenvelor.videocache.downloadJson.DownloadElement;
import com.zenvelor.videocache.file.LocalCacheFile;
import com.zenvelor.videocache.internalinterface.CacheAvailableInfo;
import com.zenvelor.videocache.internalinterface.CacheAvailableListener;
import com.zenvelor.videocache.internalinterface.ExceptionReporter;
import com.zenvelor.videocache.internalinterface.NetworkStatus;
import com.zenvelor.videocache.internalinterface.RequestContext;
import com.zenvelor.videocache.log.CacheLogger;
import com.zenvelor.videocache.log.LogUtil;
import com.dortefen.wplayer.statistics.videocache.StatisticsCacheManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the ProgressListener handed to the ProxySource in cache mode, so download callbacks
 * arrive in onDownloadProgress.
 */
class HttpProxyCache implements ProxySource.ProgressListener {

    /**
     * Chunk size for every read and write, 80 KiB (81920 = 80 * 1024).
     */
    private static final int MAX_BUFFER_SIZE = 81920;
    /**
     * Queue size in bytes, 10 MiB, at which the pass-through reader thread pauses; that equals 128
     * full chunks (128 * 81920 = 10485760).
     */
    private static final int MAX_CACHE_SIZE = 10485760;

    /**
     * Null selects pass-through mode: the constructor then creates byteQueue instead of
     * configManager.
     */
    private final LocalCacheFile cache;
    private final ProxySource source;

    private CacheListener listener;
    /**
     * Chooses between responseForOffset and responseWithoutCache in processRequest.
     */
    private boolean useCache;
    /**
     * Set to the request offset at the start of a cached response, and to the end of the cached
     * range when a cache read reaches it.
     */
    private long cacheEndOffset = -1;
    //下载进度，含seek
    private volatile int lastPercent = -1;
    // 标记下层source的Seek是否成功
    public boolean sourceSeeked = false;
    /**
     * Null in pass-through mode; otherwise it holds the table of cached ranges that readOffset
     * consults and extends.
     */
    public ConfigManager configManager;

    // 是否是直播
    private boolean live = false;

    //请求超时时间
    private long timeout;
    /**
     * Position at which seekSource opens the network source; readOffset moves it to the end of a
     * cached range or to a failed read's offset.
     */
    public long seekOffset;
    /**
     * Volatile because the pass-through reader thread reassigns it while shutdown, on another
     * thread, may stop it.
     */
    private volatile ProxySource responseSource;

    /**
     * Set when writing to the player fails or the queue is reset; it ends the reader thread's
     * loop.
     */
    private volatile boolean writeFailed = false;
    /**
     * Set when the reader thread finishes; once the queue is empty, it tells the writer that no
     * more data will come.
     */
    private volatile boolean readFailed = false;

    /**
     * Guarded by its own monitor: the reader waits on it when the queue is full and the writer
     * waits on it when the queue is empty, and each side notifies the other.
     */
    private volatile LinkedList<byte[]> byteQueue = null;

    /**
     * Set by shutdown; every read, write and retry loop checks it so it can exit.
     */
    public volatile boolean stopped;

    // 判断相应头是否已经被写入到player socket中, 注意, 同一个socket中, 该字段只会被写一次
    private boolean headerWritten = false;

    /**
     * hasCache picks the serving mode, and isLive suppresses length and range headers; timeout is
     * passed to each ProxySource this class creates.
     */
    public HttpProxyCache(ProxySource source, LocalCacheFile cache, long timeout, boolean hasCache, boolean isLive) {
        if (cache == null) {
            // 没有缓存文件时, 直接转发字节
            // 初始化内存队列, 控制读取速度
            byteQueue = new LinkedList<>();
            writeFailed = false;
            readFailed = false;
        } else {
            // 缓存记录相关初始化
            configManager = new ConfigManager(cache, source);
        }
        this.cache = cache;
        this.source = source;
        this.timeout = timeout;
        this.useCache = hasCache;
        this.live = isLive;
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    /**
     * An interruption counts as a normal stop and is logged at debug level; anything else is
     * logged as an error.
     */
    protected final void onError(final Throwable e) {
        if (e instanceof ProxyInterruptedException) {
            CacheLogger.d("HttpProxyCache", "PHttproxyCache is interrupted");
        } else {
            CacheLogger.e("HttpProxyCache", "PHttproxyCache error:" + e);
        }
    }

    /**
     * With a null socket, out stays null, so nothing is sent but data is still read and, in cache
     * mode, stored; statistics are reported only when a socket exists.
     */
    public void processRequest(HttpRequest request, Socket socket, final RequestContext context) throws IOException, ProxyCacheException {
        OutputStream out = null;
        int socketHashcode = 0;
        if (socket != null) {
            out = new BufferedOutputStream(socket.getOutputStream());
            socketHashcode = socket.hashCode();
            // 如果有 socket , 上报一次统计信息
            StatisticsCacheManager.getInstance().statisticsHasLocalCache(request.getPlayId(), !isCacheEmpty());
        }

        // An empty cache file cannot back any recorded ranges, so the range table is dropped
        // first; if the network is then known to be down, the request fails before any header is
        // written. A null NetworkStatus lets the request proceed.
        if (useCache) {
            if (isCacheEmpty()) {
                //cache为空，表数据不合理
                configManager.deleteTable();
                NetworkStatus networkStatus = context.getNetworkStatus();
                if (networkStatus != null
                        && !networkStatus.isNetworkAvailable()) {
                    // 即没有缓存,也没有网络, 直接报错
                    CacheLogger.e("HttpProxyCache", "processRequest, no cache and no net.return.");
                    throw new ProxyCacheException("processRequest, no cache and no net.");
                }
            }
            // 需要缓存时,
            responseForOffset(out, request, context, socketHashcode);
        } else {
            // 不需要缓存时
            responseWithoutCache(out, request, context, socketHashcode);
        }
    }

    /**
     * 没有缓存
     */
    private boolean isCacheEmpty() {
        if (cache == null) {
            return true;
        }
        // Counts as empty unless the file exists with a nonzero length.
        return !(cache.getFile().exists() && cache.getFile().length() != 0);
    }

    /**
     * Builds the status line and headers, each ended by "\n", plus a blank line. Example: a
     * partial request at offset 1000 with total length 5000 gives 206, Content-Length 4000 and
     * Content-Range bytes 1000-4999/5000. For live or unknown length, neither the length nor the
     * range is sent, but a partial request still gets 206.
     */
    private String newResponseHeaders(HttpRequest request) throws IOException, ProxyCacheException {

        String mime = source.getMime();
        boolean mimeKnown = !TextUtils.isEmpty(mime);
        long totalLength;
        // A completed cache gives the length from what is stored locally; otherwise the length
        // comes from the network source.
        if (cache != null && cache.isCompleted()) {
            totalLength = cache.available();
        } else {
            totalLength = source.length();
        }
        // A negative length is treated like a live stream.
        boolean isLive = live || totalLength < 0;
        boolean addRange;
        long contentLength;
        if (isLive) {
            // 直播或无法拿到文件总长度时, 不返回长度和范围
            contentLength = totalLength;
            addRange = false;
        } else {
            contentLength = request.partial ? totalLength - request.offset : totalLength;
            addRange = request.partial;
        }
        String responseLine = request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n";
        String headers = responseLine;
        headers += "Accept-Ranges: bytes\n";
        if (!isLive) {
            // 直播时不返回 Content-Length
            headers += format("Content-Length: %d\n", contentLength);
        }
        headers += addRange
                ? format("Content-Range: bytes %d-%d/%d\n", request.offset, totalLength - 1, totalLength)
                : "";
        headers += mimeKnown ? format("Content-Type: %s\n", mime) : "";
        headers += "\n";
        CacheLogger.d("HttpProxyCache", "newResponseHeaders, isLive:" + live + ", write to c player, headerString:" + headers);
        return headers;
    }

    /**
     * Fills buffer with up to length bytes at offset and returns the count, or -1 for end of data
     * or any failure, since the outer catch turns every exception into -1 and ends the response
     * loop. It needs cache and configManager, so it is used only in cache mode. downloadElement
     * belongs to the caller and persists between calls: it is reloaded only when offset leaves the
     * range it holds, so consecutive reads in one range skip the table lookup.
     */
    private int readOffset(ProxySource newSourceNoCache, byte[] buffer, long offset, int length, RequestContext requestContext, DownloadElement downloadElement) throws ProxyCacheException, IOException {
        try {
            LogUtil.d("HttpProxyCache", "readOffset，offset:" + offset);
            boolean isIn = false;
            int fileReadBytes = 0;
            long sourceLength = source.length();
            // With an unknown, negative length, every non-negative offset passes this test, so the
            // cached path ends here after reporting an exception.
            if (offset >= sourceLength) {
                LogUtil.d("HttpProxyCache", "readOffset -1");
                if (sourceLength >= 0) {
                    // 服务器返回的sourceLength>=0时，认为接口正常
                    return -1;
                } else {
                    // 接口存在问题，返回sourceLength<0, 上报异常信息
                    notifyException(requestContext, new Exception());
                    return -1;
                }
            }
            long entry = System.currentTimeMillis();
            if (!downloadElement.contains(offset)) {
                downloadElement.copyFrom(configManager.getCacheElement(offset));
                isIn = true;
            }
            LogUtil.d("HttpProxyCache", "element:" + downloadElement +
                    "__time:" + (System.currentTimeMillis() - entry) + "-- bo:" + isIn);
            // The range found for offset still does not cover it, so the bytes come from the
            // network.
            if (!downloadElement.contains(offset)) {
                // 数据未缓存，从网络读取
                seekSource(newSourceNoCache, requestContext, true);
                int netReadBytes;
                try {
                    // readToCache writes the fetched bytes into the cache file at offset as well
                    // as into buffer.
                    netReadBytes = newSourceNoCache.readToCache(buffer, cache, offset,
                            length, requestContext);
                } catch (Exception e) {
                    // 读取网络数据出错
                    CacheLogger.e("HttpProxyCache", "newSourceNoCache.read, error. stopped:" + stopped);
                    if (stopped) {
                        // 已停止, 直接返回-1
                        return -1;
                    }
                    //给一次重新read的机会
                    sourceSeeked = false;
                    seekOffset = offset;
                    seekSource(newSourceNoCache, requestContext, true);
                    netReadBytes = newSourceNoCache.readToCache(buffer, cache, offset,
                            length, requestContext);
                }
                boolean fileInsert = netReadBytes != -1;
                fileInsert = fileInsert && (offset != -1);
                LogUtil.d("HttpProxyCache", "bt:" + netReadBytes);
                if (fileInsert) {
                    // Records [offset, offset + netReadBytes) as cached, so later reads of those
                    // bytes come from the file.
                    configManager.insertElement(offset, offset + netReadBytes);
                }
                return netReadBytes;
            }

            if (downloadElement.reachesEnd(sourceLength)) {
                // 当前缓存的结尾数据和source的 contenLength 相同时, 认为缓存完成
                cache.complete();
            }

            LogUtil.d("HttpProxyCache", "cache read:" + offset);
            LogUtil.d("HttpProxyCache", "cache end:" + downloadElement.end);
            int readLength = length;
            // Clamps the read at the range end. Example: offset 100000, length 81920, range end
            // 150000, source length 200000 gives readLength 50000 and seekOffset 150000, and
            // because sourceSeeked is cleared, the next call beyond 150000 reopens the network
            // there.
            if (offset + (long) length >= downloadElement.end &&
                    downloadElement.end <= sourceLength) {
                seekOffset = downloadElement.end;
                cacheEndOffset = downloadElement.end;
                // 缓存读到结尾后, 需要从缓存结尾处重新seek网络数据
                sourceSeeked = false;
                readLength = (int) (downloadElement.end - offset);
                LogUtil.d("HttpProxyCache", "seekOffset:" + seekOffset);
            } else if (offset + (long) length >= downloadElement.end ||
                    downloadElement.end > sourceLength) {
                // Covers a range that ends past the source length: the read is kept within the
                // source, as min(length, sourceLength - offset).
                readLength = (int) Math.min(length, sourceLength - offset);
            }
            fileReadBytes = cache.read(buffer, offset, readLength);
            LogUtil.d("HttpProxyCache", "ret:" + fileReadBytes);
            return fileReadBytes;
        } catch (Exception e) {
            e.printStackTrace();
            CacheLogger.e("HttpProxyCache", "readOffset erorr:" + e.getMessage() + " file name :" + cache.getFileName());
            return -1;
        } finally {
            LogUtil.d("HttpProxyCache", "readOffset offset:" + offset + " length:" + length + " end");
        }
    }

    /**
     * Does nothing when either the context or its reporter is absent.
     */
    private void notifyException(RequestContext requestContext, Exception exception) {
        if (requestContext == null) {
            return;
        }
        ExceptionReporter exceptionReporter = requestContext.getExceptionReporter();
        if (exceptionReporter == null) {
            return;
        }
        exceptionReporter.throwExcepiton(exception);
    }


    /**
     * Opens newSourceNoCache at seekOffset, sleeping 200 ms after each failed attempt. It does
     * nothing if the source is already positioned, stopped, or seekOffset is nonzero and at or
     * past the length. The loop keeps trying while the retry window lasts or fewer than 100
     * attempts have been made, so it makes at least 100 attempts unless stopped, and a retryTime
     * of -1 retries without end. It throws once both limits are used up; if stopped ends it early,
     * it returns quietly unless a limit was also reached.
     */
    private void seekSource(ProxySource newSourceNoCache, RequestContext requestContext, boolean haveRetry) throws ProxyCacheException, InterruptedException {
        if (sourceSeeked || stopped) {
            // 已经放置到指定的位置
            return;
        }
        LogUtil.d("HttpProxyCache", "seekOffset:" + seekOffset +
                ", retry:" + haveRetry + ", newSourceNoCache:" + newSourceNoCache);
        if (seekOffset != 0 && seekOffset >= this.source.length()) {
            // seek 位置超出数据长度, 不需要 seek
            return;
        }
        boolean isSuccess = false;
        int count = 0;
        long retryTime = 0;
        if (haveRetry && requestContext != null) {
            retryTime = requestContext.getRetryTime();
        }
        long startTime = SystemClock.elapsedRealtime();
        do {
            count++;
            try {
                newSourceNoCache.open(seekOffset);
                sourceSeeked = true;
                isSuccess = true;
            } catch (Exception e) {
                // InterruptedException from this sleep leaves the method, and responseForOffset
                // turns it into ProxyCacheException.
                Thread.sleep(200);
            }
            LogUtil.d("HttpProxyCache", "seekOffset:" + seekOffset +
                    ", retry retry:" + haveRetry +
                    ", count:" + count + ", retryTime:" + retryTime);
        } while (!stopped && !isSuccess &&
                (shouldRetry(haveRetry, retryTime, startTime) || count < 100));
        if (!isSuccess && (!shouldRetry(haveRetry, retryTime, startTime) || count >= 100)) {
            throw new ProxyCacheException("Error opening connection for, count:" + count);
        }
    }

    /**
     * False when haveRetry is false; a retryTime of -1 means no time limit. Example: retryTime
     * 5000 with 6000 ms elapsed gives false.
     */
    private boolean shouldRetry(boolean haveRetry, long retryTime, long startTime) {
        boolean retryForever = retryTime == -1;
        long spentTime = SystemClock.elapsedRealtime() - startTime;
        return haveRetry && (retryForever || spentTime <= retryTime);
    }

    /**
     * Cache-mode response. sourceSeeked starts true so the network is opened up front only when
     * the first offset is not cached; that open happens before writeHeaders, so a connection
     * failure throws before any header reaches the player. The loop ends on -1 or stopped, and
     * finally closes the network source and the range table and flushes what was written.
     */
    private void responseForOffset(OutputStream out, HttpRequest request, RequestContext requestContext, int socketHashcode) throws ProxyCacheException, IOException {
        CacheLogger.d("HttpProxyCache", "enter responseForOffset socket hashcode : " + socketHashcode);
        byte[] buffer = new byte[MAX_BUFFER_SIZE];
        long offset = request.offset;
        sourceSeeked = true;
        cacheEndOffset = offset;
        seekOffset = offset;
        int readBytes;
        // This as listener routes download progress to onDownloadProgress.
        responseSource = new ProxySource(source, request, timeout, this, requestContext);
        try {
            DownloadElement downloadElement = new DownloadElement();
            downloadElement.copyFrom(configManager.getCacheElement(offset));
            if (!downloadElement.contains(offset)) {
                sourceSeeked = false;
                seekSource(responseSource, requestContext, true);
            }
            writeHeaders(out, request);
            while ((readBytes = readOffset(responseSource, buffer, offset, MAX_BUFFER_SIZE, requestContext, downloadElement)) != -1) {
                if (stopped) {
                    break;
                }
                LogUtil.d("HttpProxyCache", "responseForOffset, readBytes:" + readBytes + "-- pre offset:" + offset);
                if (out != null) {
                    out.write(buffer, 0, readBytes);
                }
                offset += readBytes;

                // A range reaching the source end reports 100 at once; otherwise the percent is
                // computed from the offset.
                if (downloadElement.reachesEnd(source.length())) {
                    notifyListener(offset, source.length(), 100);
                } else {
                    updateProgress(offset, source.length());
                }
            }
        } catch (InterruptedException e) {
            throw new ProxyCacheException("responseForOffset, Error open connection.");
        } finally {
            responseSource.close();
            configManager.close();
            if (out != null) {
                out.flush();
            }
        }
        CacheLogger.d("HttpProxyCache", "exit responseForOffset socket hashcode : " + socketHashcode);
    }

    /**
     * Skipped when there is no player stream.
     */
    private void writeHeaders(OutputStream out, HttpRequest request) throws IOException, ProxyCacheException {
        if (out != null) {
            out.write(newResponseHeaders(request).getBytes("UTF-8"));
        }
    }

    /**
     * Example: progress 512 of length 2048 gives 25; length 0 gives 100. A negative length never
     * notifies but still updates lastPercent. A CacheAvailableListener is notified on every call,
     * while others only when the percent changes.
     */
    protected void updateProgress(long progress, long length) {
        int percent = length == 0 ? 100 : ((int) ((float) progress / length * 100));
        boolean needUpdate = percent != lastPercent;
        if (length >= 0 && (needUpdate || hasInfoListener())) {
            notifyListener(progress, length, percent);
        }
        lastPercent = percent;
    }

    private boolean hasInfoListener() {
        return listener instanceof CacheAvailableListener;
    }

    /**
     * 不需要缓存时
     */
    private void responseWithoutCache(OutputStream out, HttpRequest request, RequestContext requestContext, int socketHashcode) throws ProxyCacheException, IOException {
        startNetworkReader(request, requestContext, socketHashcode);
        writeBytesToPlayer(out, request, socketHashcode);
    }

    /**
     * Each attempt builds a fresh ProxySource without a progress listener and opens it at the
     * request offset. Failures are retried every 200 ms until connected or stopped, but a live
     * stream gets a single attempt. The finally block sets readFailed and notifies so a writer
     * waiting on an empty queue wakes and exits.
     */
    private void startNetworkReader(final HttpRequest request, final RequestContext requestContext, final int socketHashcode) {
        Runnable requestByteTask = new Runnable() {
            @Override
            public void run() {
                long offset = request.offset;
                CacheLogger.i("HttpProxyCache", "enter readBytesFromNetWithoutCache socket hashcode : " + socketHashcode);
                boolean isSocketConnected = false;
                do {
                    try {
                        LogUtil.d("HttpProxyCache", "readBytesFromNetWithoutCache 0, offset:" + offset + ", start.");
                        responseSource = new ProxySource(source, request, timeout, null, requestContext);
                        responseSource.open(offset);
                        isSocketConnected = true;
                    } catch (Exception e) {
                        CacheLogger.e("HttpProxyCache", "readBytesFromNetWithoutCache " + "读取网络数据异常, offset:" + offset + ", e:" + e);
                        e.printStackTrace();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                } while (!live && !stopped && !isSocketConnected);

                try {
                    readBytesFromNet(offset, requestContext);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    readFailed = true;
                    try {
                        responseSource.close();
                    } catch (Exception e) {
                    }

                    synchronized (byteQueue) {
                        byteQueue.notifyAll();
                    }
                    CacheLogger.e("HttpProxyCache", "readBytesFromNetWithoutCache 99, offset:" + offset + ", finally.");
                }

                CacheLogger.d("HttpProxyCache", "exit readBytesFromNetWithoutCache socket hashcode : " + socketHashcode);
            }
        };
        Thread readThread = new Thread(requestByteTask);
        // Exceptions escaping the task are only logged, so they end the reader thread without
        // reaching the app's default handler.
        readThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                CacheLogger.e("HttpProxyCache", "readBytesFromNetWithoutCache 1010, readBytesFromNetWithoutCache, e:" + e);
            }
        });
        readThread.start();
    }

    /**
     * Consumer side of the pass-through queue. It waits while the queue is empty and exits once it
     * is empty and readFailed is set.
     */
    private void writeBytesToPlayer(OutputStream out, HttpRequest request, int socketHashcode) throws RuntimeException {
        long offset = request.offset;
        CacheLogger.d("HttpProxyCache", "enter writeBytesToPlayerWithoutCache ," + "offset:" + offset + ",socket hashcode : " + socketHashcode);
        LogUtil.d("HttpProxyCache", "writeBytesToPlayerWithoutCache 1, offset:" + offset + ", start.");
        long allOffset = offset;
        while (!stopped) {
            byte[] byteData = null;
            synchronized (byteQueue) {
                if (byteQueue.size() <= 0) {
                    if (readFailed) {
                        LogUtil.e("HttpProxyCache", "writeBytesToPlayerWithoutCache 2, offset:"
                                + offset + ", size <= 0 && mRequestByteErrorWithoutCache, break.");
                        break;
                    }
                    try {
                        byteQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        LogUtil.e("HttpProxyCache", "writeBytesToPlayerWithoutCache 3, offset:"
                                + offset + ", lastOffset:" + allOffset + ", mByteList.wait() error.");
                    }
                }

                // Rechecks after waking, because a reset or a notify without new data can leave
                // the queue empty.
                if (byteQueue.size() <= 0) {
                    LogUtil.e("HttpProxyCache", "writeBytesToPlayerWithoutCache 4, offset:"
                            + offset + ", lastOffset:" + allOffset
                            + ", mByteList.size() <= 0, continue.");
                    continue;
                }

                byteData = byteQueue.remove(0);
                // Wakes a reader that paused because the queue reached MAX_CACHE_SIZE.
                byteQueue.notifyAll();
            }
            if (byteData != null) {
                try {
                    // Headers are sent only when the first chunk arrives, so the player gets the
                    // status once data exists; the flag keeps it to one write per instance.
                    if (!headerWritten) {
                        // 在source获取到数据后, 第一时间write给播放器, 但是header只需要写一次
                        writeHeaders(out, request);
                        headerWritten = true;
                    }
                    if (out != null) {
                        out.write(byteData, 0, byteData.length);
                        out.flush();
                    }
                    LogUtil.d("HttpProxyCache", "writeBytesToPlayerWithoutCache 4-1, offset:"
                            + offset + " length：" + byteData.length);
                    allOffset += byteData.length;
                    updateProgress(allOffset, responseSource.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("HttpProxyCache", "writeBytesToPlayerWithoutCache 5, offset:"
                            + offset + ", throw excetion, end 1. allOffset："
                            + allOffset);
                    // The loop goes on; it ends after the reader sees writeFailed, clears the
                    // queue and sets readFailed.
                    writeFailed = true;
                }
            }
        }
        CacheLogger.d("HttpProxyCache", "exit writeBytesToPlayerWithoutCache , offset:"
                + offset + ", end 2. allOffset：" + allOffset + " ,socket hashcode :" + socketHashcode);
        LogUtil.i("HttpProxyCache", "exit writeBytesToPlayerWithoutCache socket hashcode : " + socketHashcode);
    }

    /**
     * Producer side of the pass-through queue, reading sequentially from offset. A negative read
     * count means no more data: readFailed is set, the writer is woken and the loop stops.
     */
    private void readBytesFromNet(long offset, RequestContext requestContext) throws ProxyCacheException {
        int readByteCount = 0;
        byte[] buffer = new byte[MAX_BUFFER_SIZE];
        sourceSeeked = true;
        CacheLogger.d("HttpProxyCache", "readBytesFromNetWithoutCache 1, offset:" + offset + ", start.");
        long allOffset = offset;
        while (!writeFailed && !stopped) {
            readByteCount = responseSource.read(buffer, allOffset, requestContext);
            synchronized (byteQueue) {
                if (readByteCount >= 0) {
                    allOffset += readByteCount;
                    LogUtil.d("HttpProxyCache", "readBytesFromNetWithoutCache 2-1, offset:"
                            + offset + ", lastOffset:" + allOffset + ", readByteCount:"
                            + readByteCount + ", break.");
                    //复制的新数组
                    byte[] byteBuffer = Arrays.copyOf(buffer, readByteCount);
                    byteQueue.add(byteBuffer);
                    // Wakes the writer before any pause below, so data already queued can drain.
                    byteQueue.notifyAll();

                    int totalByteSize = 0;
                    for (int i = 0, len = byteQueue.size(); i < len; i++) {
                        totalByteSize += byteQueue.get(i).length;
                    }
                    // Pauses once until the writer removes a chunk, then reads on; the queue can
                    // pass the limit by about one chunk per pause.
                    if (totalByteSize >= MAX_CACHE_SIZE) {
                        LogUtil.e("HttpProxyCache", "readBytesFromNetWithoutCache 3, offset:"
                                + offset + ", lastOffset:" + allOffset
                                + ", totalByteSize:" + totalByteSize + ",totalByteSize >= MAX_CACHE_SIZE wait.");
                        try {
                            byteQueue.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 网络数据读取失败, 通知播放器播放线程, 读网络线程出错, 已经不可能有数据
                    readFailed = true;
                    byteQueue.notifyAll();
                    LogUtil.e("HttpProxyCache", "readBytesFromNetWithoutCache 2, offset:"
                            + offset + ", lastOffset:" + allOffset + ", readByteCount:"
                            + readByteCount + ", break.");
                    break;
                }
            }
        }
        CacheLogger.d("HttpProxyCache", "readBytesFromNetWithoutCache 4, offset:"
                + offset + ", end.  " +
                ",mWriteByteErrorWithoutCache:"
                + writeFailed + ", stopped:" + stopped);

        // An exit caused by the player or by shutdown discards unsent data; a normal end leaves it
        // for the writer to drain.
        if ((writeFailed || stopped) && byteQueue != null) {
            // 播放器停止播放, 清空网络缓存
            synchronized (byteQueue) {
                if (byteQueue != null) {
                    byteQueue.clear();
                }
            }
        }
    }

    /**
     * 释放缓存数据
     */
    private void resetByteList() {
        CacheLogger.d("HttpProxyCache", "HttpProxyCache shutdown ，resetByteListWithoutCache, mByteList == null："
                + (byteQueue == null));
        if (byteQueue == null) {
            CacheLogger.e("HttpProxyCache", "resetByteListWithoutCache, mByteList == null, return.");
            return;
        }
        writeFailed = true;
        readFailed = true;
        // 保证其他释放操作只有在现场操作完毕才能进行
        if (byteQueue != null) {
            synchronized (byteQueue) {
                if (byteQueue != null) {
                    byteQueue.clear();
                    byteQueue.notifyAll();
                }
            }
        }
    }

    /**
     * Locale.US keeps numbers in the headers as ASCII digits whatever the device locale.
     */
    private String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }

    /**
     * A CacheAvailableListener gets the file, url, offsets, percent and the list of cached ranges,
     * which is empty without configManager; any other listener gets only file, url and percent.
     * The file is null in pass-through mode.
     */
    protected void notifyListener(long readOffset, long sourceLength, int percentsAvailable) {
        if (listener != null) {
            File cacheFile = null;
            if (cache != null) {
                cacheFile = cache.file;
            }
            File file = cacheFile != null ? new File(cacheFile.getAbsolutePath()) : null;
            final String url = source.getUrl();
            if (hasInfoListener()) {
                List downloadElementList = new ArrayList<>();
                if (configManager != null) {
                    downloadElementList = configManager.getCachedElementList();
                }
                CacheAvailableInfo info = new CacheAvailableInfo(file, url, readOffset, sourceLength, percentsAvailable, downloadElementList);
                ((CacheAvailableListener) this.listener).onCacheAvailable(info);
            } else {
                if (this.listener != null) {
                    this.listener.onCacheAvailable(file, url, percentsAvailable);
                }
            }
        }
    }

    @Override
    public void onDownloadProgress(long downloadLength, long lastOffset) {
        try {
            if (configManager != null && configManager.isDownloadComplete()) {
                cache.complete();
            }
        } catch (ProxyCacheException e) {
            e.printStackTrace();
        }
    }

    /**
     * stopped is set first so every loop exits at its next check. Stopping the sources and
     * resetting the queue release threads blocked on reads or on the queue, and the cache file is
     * closed last. ProxyCacheException goes to onError instead of propagating.
     */
    public void shutdown() {
        CacheLogger.d("HttpProxyCache", "HttpProxyCache shutdown ");
        try {
            stopped = true;
            // 关闭这几个source
            if (responseSource != null) {
                responseSource.stop();
            }

            if (source != null) {
                source.stop();
            }

            // 释放内存队列的数据
            resetByteList();

            // 关闭缓存文件
            if (cache == null) {
                CacheLogger.d("HttpProxyCache", "shutdown，cache == null.");
                return;
            }
            cache.close();
        } catch (ProxyCacheException e) {
            onError(e);
        }
    }
}
