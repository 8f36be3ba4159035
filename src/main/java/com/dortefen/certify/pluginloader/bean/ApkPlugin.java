/*
 * Immutable description of a plugin apk to download. All five values are set once in the
 * constructor and are only read back.
 */
package com.dortefen.certify.pluginloader.bean;

/**
 * A plugin apk: name, version and ABI, where to download it and its md5.
 */
public class ApkPlugin {
    private final String name;
    private final String version;
    private final String abi;
    private final String url;
    private final String md5;

    public ApkPlugin(String name, String version, String abi, String url, String md5) {
        this.name = name;
        this.version = version;
        this.abi = abi;
        this.url = url;
        this.md5 = md5;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getAbi() {
        return abi;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
