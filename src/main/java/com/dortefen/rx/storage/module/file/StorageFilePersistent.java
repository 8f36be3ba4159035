/*
 * Stores string values as files, one StorageFile per key, for the IPersistent key-value interface.
 * Every operation first calls getStorageFile, which reuses the StorageFile cached under that key
 * in the shared StorageFileManager or builds and caches a new one from the config, using defaults
 * for non-positive config values. File and IO errors are printed and turned into false or the
 * caller's default value. The inner StorageApi reads extra file info for a plain key or for a
 * class's simple name.
 */
package com.dortefen.rx.storage.module.file;

import android.text.TextUtils;

import com.dortefen.rx.storage.IPersistent;
import com.dortefen.rx.storage.KvCache;

import java.io.File;

public class StorageFilePersistent implements IPersistent {

    public static final long DEFAULT_VERSION = 1;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, one day in milliseconds; this fits in int arithmetic.
     */
    public static final long DEFAULT_EXPIRE_TIME = 24 * 60 * 60 * 1000;

    public static final String STORAGE_FILE_NAME = "storage";

    public StorageFileConfig mConfig;

    public StorageFileManager mStorageFileManager;

    public StorageFilePersistent(StorageFileConfig config) {
        mConfig = config;
        mStorageFileManager = StorageFileManager.getInstance();
    }

    /**
     * Synchronized on this instance only, so calls through two different StorageFilePersistent
     * objects can still reach the shared manager at the same time. The path is the config path
     * when non-empty, otherwise filesDir/storage.
     */
    private synchronized StorageFile getStorageFile(String key) {
        StorageFile storageFile = mStorageFileManager.getStorageFile(key);
        String storagePath = !TextUtils.isEmpty(mConfig.path) ? mConfig.path : KvCache.getKvCache().getContext().getFilesDir() + File.separator + STORAGE_FILE_NAME;

        if (storageFile == null) {
            storageFile = new StorageFile(storagePath,
                    key,
                    mConfig.version > 0 ? mConfig.version : DEFAULT_VERSION,
                    mConfig.freshTime > 0 ? mConfig.freshTime : DEFAULT_EXPIRE_TIME,
                    mConfig.expireTime > 0 ? mConfig.expireTime : DEFAULT_EXPIRE_TIME);
            mStorageFileManager.catchStorageFile(key, storageFile);
        } else {
            // A cached file is not rebuilt but is handed the current path on every lookup.
            storageFile.updateStoragePath(storagePath);
        }

        return storageFile;
    }

    @Override
    public boolean contain(String key) {
        return getStorageFile(key).getRealFile().exists();
    }

    @Override
    public boolean delete(String key) {
        try {
            File file = getStorageFile(key).getRealFile();
            // Checking exists first makes a missing file return false without attempting delete.
            return file.exists() && file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public String get(String key, String defaultValue) {
        try {
            String result = getStorageFile(key).read();
            // A null or empty read result falls through to defaultValue, so a stored empty string
            // reads back as the default.
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    @Override
    public String getStorageNameByKey(String key) {
        // Returns the absolute path of the key's file, not a bare name.
        return getStorageFile(key).getRealFile().getAbsolutePath();
    }

    @Override
    public boolean put(String key, String value) {
        try {
            return getStorageFile(key).write(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Non-static inner class, so it needs an outer instance (outer.new StorageApi()) and shares
     * that instance's config and lock.
     */
    public class StorageApi {
        public <T> StorageFileExtendInfo getExtendInfo(Class<T> clz) {
            // Keyed by simple name, so classes with the same simple name in different packages map
            // to the same file.
            String key = clz.getSimpleName();
            return getStorageFile(key).buildExtendInfo();
        }

        public StorageFileExtendInfo getExtendInfo(String key) {
            return getStorageFile(key).buildExtendInfo();
        }
    }
}
