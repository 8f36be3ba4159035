package com.dortefen.commons.wlog.switcher.atom;

import com.dortefen.commons.wlog.switcher.storage.proxy.IWLogSwitcherStorage;

/**
 * One named on/off switch; its state is read from and written to the storage when there is one.
 */
public class WLogSwitcher {
    private final String mKey;
    private final IWLogSwitcherStorage mStorage;
    private volatile boolean mState;

    public WLogSwitcher(String key, IWLogSwitcherStorage storage) {
        mKey = key;
        mStorage = storage;
        mState = storage != null && storage.get(key);
    }

    public String key() {
        return mKey;
    }

    public boolean state() {
        return mState;
    }

    public void turnOn() {
        set(true);
    }

    public void turnOff() {
        set(false);
    }

    private void set(boolean state) {
        mState = state;
        if (mStorage != null) {
            mStorage.save(mKey, state);
        }
    }
}
