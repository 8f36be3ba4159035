package com.dortefen.commons.wlog.switcher.storage.proxy;

/**
 * Keeps the on/off state of log switchers.
 */
public interface IWLogSwitcherStorage {
    boolean save(String key, boolean value);

    boolean get(String key);
}
