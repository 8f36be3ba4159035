package com.dortefen.wubacomponentapi.net;

import java.io.File;
import java.util.Map;

import rx.Observable;

/**
 * The network access that the host hands to its components (hybrid web, share, action log).
 * The Sync calls block; the Async calls return an Observable that does the work when subscribed.
 */
public interface INetWork {

    enum Method {
        GET, POST
    }

    String httpSync(String url, Method method, Map<String, String> headers, Map<String, String> params);

    Observable<String> httpAsync(String url, Method method, Map<String, String> headers, Map<String, String> params);

    /**
     * @param savePath where the downloaded file is written
     * @return the file, or null when the download failed
     */
    File downFileSync(String url, Method method, String savePath, Map<String, String> headers, Map<String, String> params);

    Observable<File> downFileAsync(String url, Method method, String savePath, Map<String, String> headers, Map<String, String> params);

    String uploadFileSync(String url, Map<String, String> headers, Map<String, String> params, String formName, String fileName, File file);

    Observable<String> uploadFileAsync(String url, Map<String, String> headers, Map<String, String> params, String formName, String fileName, File file);

    String uploadBytesSync(String url, Map<String, String> headers, Map<String, String> params, String formName, String fileName, byte[] bytes);

    Observable<String> uploadBytesAsync(String url, Map<String, String> headers, Map<String, String> params, String formName, String fileName, byte[] bytes);
}
