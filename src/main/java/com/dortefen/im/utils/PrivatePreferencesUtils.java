/*
 * Wraps RxDataManager's shared-preference stores with synchronous and asynchronous reads and
 * writes. Plain values go to one default file, and beans go to a file named through dealPreName.
 * Each call asks RxDataManager for the store again instead of holding one.
 */
package com.dortefen.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.rx.RxDataManager;

/**
 * All plain getters and setters share the file "com.dortefen.def_sp_file". getString returns "" and
 * getInt returns 0 when the key is missing.
 */
public class PrivatePreferencesUtils {
    public static boolean getBoolean(String key, boolean def) {
        // def is returned for a key that was never written. BangBangNotifierUtils passes true for
        // its sound and vibration switches.
        return RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file").getBooleanSync(key, def);
    }

    public static boolean saveBoolean(String key, boolean value) {
        return RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file").putBooleanSync(key, value);
    }

    public static void saveString(String key, String value) {
        RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file").putStringSync(key, value);
    }

    public static String getString(String key) {
        return RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file").getStringSync(key, "");
    }

    public static void saveInt(String key, int value) {
        RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file").putIntSync(key, value);
    }

    public static boolean saveIntForResult(String key, int value) {
        // Same write as saveInt, but passes the store's boolean result back.
        return RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file").putIntSync(key, value);
    }

    public static void saveIntAsync(String key, int value) {
        // Uses the store's asynchronous put instead of the synchronous one and returns nothing.
        RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file").putIntAsync(key, value);
    }

    public static int getInt(String key) {
        return RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file").getIntSync(key, 0);
    }

    public static int getInt(String key, int def) {
        return RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file").getIntSync(key, def);
    }

    public static void saveBean(Context context, String preFileName, Object bean) {
        // A null bean leaves the file untouched.
        if (bean == null) {
            return;
        }

        RxDataManager.getInstance().createSPPersistent(dealPreName(preFileName)).putSync(bean);
    }

    public static <T> T getBean(Context context, String preFileName, Class<T> beanClass) {
        // Reads from the file that saveBean wrote for the same preFileName, so both calls must
        // pass the same name.
        return RxDataManager.getInstance().createSPPersistent(dealPreName(preFileName)).getSync(beanClass);
    }

    /**
     * An empty name maps to the default file. Otherwise "com.dortefen." is prefixed, e.g. "chat"
     * becomes "com.dortefen.chat".
     */
    public static String dealPreName(String preFileName) {
        if (TextUtils.isEmpty(preFileName)) {
            return "com.dortefen.def_sp_file";
        }
        return "com.dortefen." + preFileName;
    }
}
