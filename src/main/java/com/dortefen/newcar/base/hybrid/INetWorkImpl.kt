/*
 * Adapts the INetWork contract to the RxRequest engine from RxDataManager. Each method builds an
 * RxRequest from the URL, query map, optional headers and a string or file parser. The request
 * then runs either blocking, through execSync(...).exec(), or as an Observable subscribed on the
 * rx io scheduler. Method code 0 is paired with GET and 1 with POST. The synchronous variants
 * catch every Throwable and return "" or null instead, and the byte-array uploads send nothing.
 */
package com.dortefen.newcar.base.hybrid

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser
import com.dortefen.commoncode.network.rx.parser.RxStringParser
import com.dortefen.rx.RxDataManager
import com.dortefen.wubacomponentapi.net.INetWork
import java.io.File

/**
 * @Description INetWork的实现
 */
class INetWorkImpl : INetWork {
    /**
     * Sends the file as a multipart part named formName with type application/octet-stream and
     * method 1 (the code paired with POST below). It blocks the calling thread and returns the
     * response body, or "" if anything throws.
     */
    override fun uploadFileSync(
        uploadurl: String?,
        header: Map<String, String>?,
        query: Map<String, String?>?,
        formName: String?,
        fileName: String?,
        file: File?
    ): String {
        val request = RxRequest<String>().setMethod(1).setUrl(uploadurl)
            .addParamMap(query)
            .addFile(formName, fileName, file, "application/octet-stream")
            .setParser(RxStringParser())
        // A null header map adds no headers; otherwise each entry is added one by one.
        header?.let {
            it.forEach { (key, value) ->
                request.addHeader(key, value)
            }
        }
        // Starts as "" so that a failed request still returns a non-null string, as the declared
        // String return type requires.
        var result = ""
        try {
            result = RxDataManager.getHttpEngine().execSync(request).exec()
        } catch (e: Throwable) {
        }
        return result
    }

    /**
     * Builds the same request as uploadFileSync, but nothing is sent until subscription;
     * subscribeOn moves the work onto the io scheduler.
     */
    override fun uploadFileAsync(
        uploadurl: String?,
        header: Map<String, String>?,
        query: Map<String, String?>?,
        formName: String?,
        fileName: String?,
        file: File?
    ): rx.Observable<String> {
        val request = RxRequest<String>().setMethod(1).setUrl(uploadurl)
            .addParamMap(query)
            .addFile(formName, fileName, file, "application/octet-stream")
            .setParser(RxStringParser())
        header?.let {
            it.forEach { (key, value) ->
                request.addHeader(key, value)
            }
        }
        return RxDataManager.getHttpEngine().exec(request)
            .subscribeOn(rx.schedulers.Schedulers.io())
    }

    /**
     * Byte uploads are not carried out here: it returns null without building a request, so
     * callers get null.
     */
    override fun uploadBytesSync(
        uploadurl: String?,
        header: Map<String, String>?,
        query: Map<String, String?>?,
        formName: String?,
        fileName: String?,
        bytes: ByteArray?
    ): String? {
        return null
    }

    /**
     * Returns null instead of an Observable, so a caller must check before subscribing.
     */
    override fun uploadBytesAsync(
        uploadurl: String?,
        header: Map<String, String>?,
        query: Map<String, String?>?,
        formName: String?,
        fileName: String?,
        bytes: ByteArray?
    ): rx.Observable<String>? {
        return null
    }

    /**
     * setMethod is called only for GET (0) or POST (1); any other Method value leaves the
     * request's method as RxRequest sets it. Returns "" when the call throws.
     */
    override fun httpSync(
        url: String?,
        type: INetWork.Method,
        header: Map<String, String>?,
        query: Map<String, String?>?
    ): String? {
        val request =
            RxRequest<String>().setUrl(url).addParamMap(query).setParser(RxStringParser())
        // Identity comparison is enough because enum constants are single instances.
        if (type === INetWork.Method.GET) {
            request.setMethod(0)
        } else if (type === INetWork.Method.POST) {
            request.setMethod(1)
        }
        header?.let {
            it.forEach { (key, value) ->
                request.addHeader(key, value)
            }
        }
        var result = ""
        try {
            result = RxDataManager.getHttpEngine().execSync(request).exec()

        } catch (e: Throwable) {
        }
        return result
    }

    /**
     * Non-blocking twin of httpSync; nothing here catches errors from the returned Observable.
     */
    override fun httpAsync(
        url: String?,
        type: INetWork.Method,
        header: Map<String, String>?,
        query: Map<String, String?>?
    ): rx.Observable<String> {
        val request =
            RxRequest<String>().setUrl(url).addParamMap(query).setParser(RxStringParser())
        if (type === INetWork.Method.GET) {
            request.setMethod(0)
        } else if (type === INetWork.Method.POST) {
            request.setMethod(1)
        }
        header?.let {
            it.forEach { (key, value) ->
                request.addHeader(key, value)
            }
        }
        return RxDataManager.getHttpEngine().exec(request)
            .subscribeOn(rx.schedulers.Schedulers.io())
    }

    /**
     * Writes the response to savepath through RxFileDownloadParser and returns that File, or null
     * after printing the stack trace if the request throws.
     */
    override fun downFileSync(
        downloadurl: String?,
        type: INetWork.Method,
        savepath: String?,
        header: Map<String, String>?,
        query: Map<String, String?>?
    ): File? {
        // setMethod(0) comes first, so a type other than GET or POST still downloads with method
        // 0; the branch below only overrides it.
        val request =
            RxRequest<File>().setUrl(downloadurl).setMethod(0).addParamMap(query)
                .setDownloadFile(savepath).setParser(RxFileDownloadParser())
        if (type === INetWork.Method.GET) {
            request.setMethod(0)
        } else if (type === INetWork.Method.POST) {
            request.setMethod(1)
        }
        header?.let {
            it.forEach { (key, value) ->
                request.addHeader(key, value)
            }
        }
        var result: File? = null
        try {
            result = RxDataManager.getHttpEngine().execSync(request).exec()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Same request as downFileSync, deferred until subscription and run on the io scheduler.
     */
    override fun downFileAsync(
        downloadurl: String?,
        type: INetWork.Method,
        savepath: String?,
        header: Map<String, String>?,
        query: Map<String, String?>?
    ): rx.Observable<File> {
        val request =
            RxRequest<File>().setUrl(downloadurl).setMethod(0).addParamMap(query)
                .setDownloadFile(savepath).setParser(RxFileDownloadParser())
        if (type === INetWork.Method.GET) {
            request.setMethod(0)
        } else if (type === INetWork.Method.POST) {
            request.setMethod(1)
        }
        header?.let {
            it.forEach { (key, value) ->
                request.addHeader(key, value)
            }
        }
        return RxDataManager.getHttpEngine().exec(request)
            .subscribeOn(rx.schedulers.Schedulers.io())
    }
}
