/*
 * Base class for configuring logging: a subclass reports whether the build is a release and
 * supplies boolean key storage. The inner Storager adapts those two abstract storage methods to
 * IWLogSwitcherStorage, so switcher state is saved and read through the subclass.
 */
package com.dortefen.commons.wlog;

import com.dortefen.commons.wlog.switcher.storage.proxy.IWLogSwitcherStorage;

public abstract class WLogInitializer {

    private Storager mStorager = new Storager();

    public Storager storager() {
        return mStorager;
    }

    /**
     * 获取日志内容的上传地址
     *
     * @return : 上传地址
     */
    @Deprecated
    public abstract String uploadUrl();

    /**
     * 是否上传日志文件
     *
     * @return : true:上传日志文件  false:不上传日志文件
     */
    @Deprecated
    public abstract boolean isUploadLogFiles();

    /**
     * 是否是Release版本
     *
     * @return : true:是  false:不是
     */
    public abstract boolean isRelease();

    public abstract boolean storageGet(String key);

    public abstract boolean storageSave(String key, boolean value);

    /**
     * Storager is an inner (non-static) class, so each instance forwards get and save calls to the
     * initializer that created it.
     */
    protected class Storager implements IWLogSwitcherStorage {
        @Override
        public boolean save(String key, boolean value) {
            return storageSave(key, value);
        }

        @Override
        public boolean get(String key) {
            return storageGet(key);
        }
    }
}
