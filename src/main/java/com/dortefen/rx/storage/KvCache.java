/*
 * Makes key-value engines over SharedPreferences files. The single KvCache instance opens a
 * private file by name in the app context held by AppEnv, and each KvCacheEngine reads and writes
 * typed values in that file. Beans go through one shared Gson and are stored as JSON under their
 * class name, so each file holds one stored bean per class.
 */
package com.dortefen.rx.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.commons.AppEnv;
import com.google.gson.Gson;

/**
 * Key-value storage over SharedPreferences, one file per name.
 */
public class KvCache {
    private static final KvCache INSTANCE = new KvCache();
    private static final Gson GSON = new Gson();

    public static KvCache getKvCache() {
        return INSTANCE;
    }

    /**
     * Read on each call, so AppEnv.mAppContext must be set before the first createEngine.
     */
    public Context getContext() {
        return AppEnv.mAppContext;
    }

    public KvCacheEngine createEngine(String name) {
        // Private mode keeps the file to this app, and engines made with the same name work on the
        // same file.
        return new KvCacheEngine(getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Reads and writes one SharedPreferences file. The *Sync writes commit at once and report
     * success; beans are kept as JSON under their class name.
     */
    public static class KvCacheEngine {
        private final SharedPreferences mPreferences;

        KvCacheEngine(SharedPreferences preferences) {
            mPreferences = preferences;
        }

        public boolean putStringSync(String key, String value) {
            // commit writes on the calling thread and returns whether the write was stored.
            return mPreferences.edit().putString(key, value).commit();
        }

        public String getStringSync(String key, String defaultValue) {
            return mPreferences.getString(key, defaultValue);
        }

        public boolean putBooleanSync(String key, boolean value) {
            return mPreferences.edit().putBoolean(key, value).commit();
        }

        public boolean getBooleanSync(String key, boolean defaultValue) {
            return mPreferences.getBoolean(key, defaultValue);
        }

        public boolean putIntSync(String key, int value) {
            return mPreferences.edit().putInt(key, value).commit();
        }

        public void putIntAsync(String key, int value) {
            // apply returns at once and writes in the background, so there is no result to report.
            mPreferences.edit().putInt(key, value).apply();
        }

        public int getIntSync(String key, int defaultValue) {
            return mPreferences.getInt(key, defaultValue);
        }

        public boolean putLongSync(String key, long value) {
            return mPreferences.edit().putLong(key, value).commit();
        }

        public long getLongSync(String key, long defaultValue) {
            return mPreferences.getLong(key, defaultValue);
        }

        public boolean deleteSync(String key) {
            return mPreferences.edit().remove(key).commit();
        }

        public boolean containSync(String key) {
            return mPreferences.contains(key);
        }

        public boolean putSync(Object bean) {
            if (bean == null) {
                return false;
            }
            // The key is the full class name, so saving a second bean of the same class replaces
            // the first: two saves of one class leave only the second.
            return putStringSync(bean.getClass().getName(), GSON.toJson(bean));
        }

        /**
         * Null when no bean of the class was stored or its JSON no longer reads.
         */
        public <T> T getSync(Class<T> clazz) {
            // Looks up by the exact class name, so a subclass instance saved with putSync is not
            // found through its parent class.
            String json = mPreferences.getString(clazz.getName(), null);
            if (json == null) {
                return null;
            }
            try {
                // Every exception Gson throws here is caught, so a caller gets null and never sees
                // a parse error.
                return GSON.fromJson(json, clazz);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
