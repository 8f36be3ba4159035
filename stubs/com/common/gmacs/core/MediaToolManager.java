// Stand-in for the IM client SDK (com.common.gmacs), which is not served: the app's video compressor used before a video is sent.
package com.common.gmacs.core;

public class MediaToolManager {
    public interface VideoCompressProxy {
        /** Compresses the video at inputPath; returns the path to send (inputPath when unchanged). */
        String compress(String inputPath);
    }

    private static VideoCompressProxy sProxy;

    public static void setVideoCompressProxy(VideoCompressProxy proxy) {
        sProxy = proxy;
    }

    static String compress(String path) {
        VideoCompressProxy proxy = sProxy;
        return proxy == null || path == null ? path : proxy.compress(path);
    }
}
