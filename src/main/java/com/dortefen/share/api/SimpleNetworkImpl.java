/*
 * Default INetWork returned by WubaShareInitializer.getNetWork when the host sets none; every
 * method, sync or async, returns null without making a request.
 */
package com.dortefen.share.api;

import com.dortefen.wubacomponentapi.net.INetWork;

import java.io.File;
import java.util.Map;

import rx.Observable;

/**
 * 网络代理类
 */

final class SimpleNetworkImpl implements INetWork {
    /**
     * Callers get null rather than an empty string, so they must null-check the response.
     */
    @Override
    public String httpSync(String url, Method method, Map<String, String> headers, Map<String, String> params) {
        return null;
    }

    /**
     * The async variants return a null Observable rather than an empty one, so subscribing
     * directly on the result throws NullPointerException.
     */
    @Override
    public Observable<String> httpAsync(String url, Method method, Map<String, String> headers, Map<String, String> params) {
        return null;
    }

    /**
     * No file is downloaded or cached under cacheName; the result is null.
     */
    @Override
    public File downFileSync(String url, Method method, String cacheName, Map<String, String> headers, Map<String, String> params) {
        return null;
    }

    @Override
    public Observable<File> downFileAsync(String url, Method method, String cacheName, Map<String, String> headers, Map<String, String> params) {
        return null;
    }

    /**
     * Upload calls, whether by File or by byte array, send nothing and return null.
     */
    @Override
    public String uploadFileSync(String url, Map<String, String> headers, Map<String, String> params, String fileMineType, String fileUploadName, File file) {
        return null;
    }

    @Override
    public Observable<String> uploadFileAsync(String url, Map<String, String> headers, Map<String, String> params, String fileMineType, String fileUploadName, File file) {
        return null;
    }

    @Override
    public String uploadBytesSync(String url, Map<String, String> headers, Map<String, String> params, String fileMineType, String fileUploadName, byte[] bytes) {
        return null;
    }

    @Override
    public Observable<String> uploadBytesAsync(String url, Map<String, String> headers, Map<String, String> params, String fileMineType, String fileUploadName, byte[] bytes) {
        return null;
    }
}
