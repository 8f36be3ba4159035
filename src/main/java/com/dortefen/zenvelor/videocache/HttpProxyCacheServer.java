package com.dortefen.zenvelor.videocache;

import android.content.Context;

/**
 * The process-wide instance of the video caching proxy (com.zenvelor.videocache) for the video
 * pages.
 */
public class HttpProxyCacheServer extends com.zenvelor.videocache.HttpProxyCacheServer {

    private static HttpProxyCacheServer sInstance;

    private HttpProxyCacheServer(Context context) {
        super(context);
    }

    public static synchronized HttpProxyCacheServer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return sInstance;
    }
}
