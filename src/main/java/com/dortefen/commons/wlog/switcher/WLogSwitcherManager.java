package com.dortefen.commons.wlog.switcher;

import com.dortefen.commons.wlog.switcher.atom.WLogSwitcher;
import com.dortefen.commons.wlog.switcher.storage.proxy.IWLogSwitcherStorage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the log switchers. Switchers exist once a storage is registered; they are created from it
 * on first request.
 */
public class WLogSwitcherManager {
    private static final WLogSwitcherManager INSTANCE = new WLogSwitcherManager();

    private final Map<String, WLogSwitcher> mSwitchers = new ConcurrentHashMap<>();
    private volatile IWLogSwitcherStorage mStorage;

    public static WLogSwitcherManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new storage replaces the old one; switchers are read again from it.
     */
    public void registerStorage(IWLogSwitcherStorage storage) {
        mStorage = storage;
        mSwitchers.clear();
    }

    /**
     * Null until a storage is registered.
     */
    public WLogSwitcher getSwitcher(String key) {
        IWLogSwitcherStorage storage = mStorage;
        if (storage == null || key == null) {
            return null;
        }
        WLogSwitcher switcher = mSwitchers.get(key);
        if (switcher == null) {
            switcher = new WLogSwitcher(key, storage);
            mSwitchers.put(key, switcher);
        }
        return switcher;
    }
}
