package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;

/**
 * Holds the http engine the app prepared. Before prepareNet an engine over a plain OkHttpClient
 * is used.
 */
public class RxHttpManager {
    private static volatile RxHttpEngine sHttpEngine;

    public static void prepareNet(RxHttpEngine engine) {
        sHttpEngine = engine;
    }

    public static RxHttpEngine getHttpEngine() {
        if (sHttpEngine == null) {
            synchronized (RxHttpManager.class) {
                if (sHttpEngine == null) {
                    sHttpEngine = new RxHttpEngine(OkHttpHandler.getInstance());
                }
            }
        }
        return sHttpEngine;
    }
}
