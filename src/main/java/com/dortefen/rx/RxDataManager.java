package com.dortefen.rx;

import com.dortefen.commoncode.network.rx.RxHttpEngine;
import com.dortefen.commoncode.network.rx.RxHttpManager;
import com.dortefen.rx.bus.RxBus;
import com.dortefen.rx.storage.KvCache;

/**
 * Entry to the data layer: the http engine, the event bus and key-value storage.
 */
public class RxDataManager {
    /**
     * The file createSPPersistent() without a name uses.
     */
    public static final String DEFAULT_SP_NAME = "com.dortefen.rx.default_sp";

    private static final RxDataManager INSTANCE = new RxDataManager();
    private static final RxBus<Object> BUS = new RxBus<>();
    private static volatile RxHttpEngine sHttpEngine;

    public static RxDataManager getInstance() {
        return INSTANCE;
    }

    public static void prepareNet(RxHttpEngine httpEngine) {
        sHttpEngine = httpEngine;
    }

    /**
     * The engine given to prepareNet, else the shared one of RxHttpManager.
     */
    public static RxHttpEngine getHttpEngine() {
        RxHttpEngine engine = sHttpEngine;
        return engine != null ? engine : RxHttpManager.getHttpEngine();
    }

    public static RxBus<Object> getBus() {
        return BUS;
    }

    public KvCache.KvCacheEngine createSPPersistent() {
        return createSPPersistent(DEFAULT_SP_NAME);
    }

    public KvCache.KvCacheEngine createSPPersistent(String name) {
        return KvCache.getKvCache().createEngine(name);
    }
}
