/*
 * Describes one HTTP request for the Rx engine as a mutable builder: URL, method, parameters,
 * headers, upload files, the parser that produces the result, the download target and resume flag,
 * a progress listener and a retry count. OkHttpHandler reads these through the getters each time
 * it builds an attempt. The parser that getParserOrDefault returns decides the result type.
 */
package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request for the Rx http engine. Method 0 is GET and 1 is POST; without a parser the body is
 * read as a string.
 */
public class RxRequest<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    private String url;
    /**
     * OkHttpHandler sends any value other than POST as a GET.
     */
    private int method = GET;
    /**
     * Insertion order is kept, so query or form fields go out in the order they were added.
     * Re-adding a key replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<RxFile> files = new ArrayList<>();
    private RxParser<? extends T> parser;
    private String downloadFile;
    private String downloadDir;
    private boolean continuinglyTransferring;
    private RxCountListener rxCountListener;
    /**
     * Defaults to 0, meaning one send and no retry. With 2, a connection failure may be retried
     * twice, giving three sends in all.
     */
    private int retryTimes;
    /**
     * True by default, so the engine's ICommonHeader values are added unless removeCustomHeader is
     * called.
     */
    private boolean withCustomHeader = true;

    /**
     * A file sent as one part of a multipart POST.
     */
    public static class RxFile {
        public final String formName;
        public final String fileName;
        public final File file;
        public final String contentType;

        RxFile(String formName, String fileName, File file, String contentType) {
            this.formName = formName;
            this.fileName = fileName;
            this.file = file;
            this.contentType = contentType;
        }
    }

    public String getUrl() {
        return url;
    }

    public RxRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getMethod() {
        return method;
    }

    public RxRequest<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * A null value is sent as an empty one.
     */
    public RxRequest<T> addParam(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        return this;
    }

    public RxRequest<T> addParamMap(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RxRequest<T> addHeader(String key, String value) {
        if (key != null) {
            // A null value becomes "", as in addParam, and a repeated key keeps only its last
            // value.
            headers.put(key, value == null ? "" : value);
        }
        return this;
    }

    /**
     * Leaves out the common headers the engine was built with.
     */
    public RxRequest<T> removeCustomHeader() {
        withCustomHeader = false;
        return this;
    }

    public boolean isWithCustomHeader() {
        return withCustomHeader;
    }

    public List<RxFile> getFiles() {
        return files;
    }

    public RxRequest<T> addFile(String formName, String fileName, File file, String contentType) {
        // A null file is dropped without notice. When sent, a null fileName falls back to the
        // file's own name and a null contentType to application/octet-stream.
        if (file != null) {
            files.add(new RxFile(formName, fileName, file, contentType));
        }
        return this;
    }

    public RxParser<? extends T> getParser() {
        return parser;
    }

    public RxRequest<T> setParser(RxParser<? extends T> parser) {
        this.parser = parser;
        return this;
    }

    /**
     * Without a parser, the result is the String from RxStringParser, cast unchecked to T. A
     * request left without a parser must therefore have T as String, or the caller's use of the
     * result fails with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public RxParser<T> getParserOrDefault() {
        if (parser != null) {
            return (RxParser<T>) parser;
        }
        return (RxParser<T>) (RxParser<?>) new RxStringParser();
    }

    public String getDownloadFile() {
        return downloadFile;
    }

    /**
     * When set, this path takes precedence over downloadDir in RxFileDownloadParser.targetFile.
     */
    public RxRequest<T> setDownloadFile(String downloadFile) {
        this.downloadFile = downloadFile;
        return this;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    /**
     * The file takes the last segment of the url as its name.
     */
    public RxRequest<T> setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
        return this;
    }

    public boolean isContinuinglyTransferring() {
        return continuinglyTransferring;
    }

    /**
     * Resumes a download from the bytes already in the file.
     */
    public RxRequest<T> setContinuinglyTransferring(boolean continuinglyTransferring) {
        // OkHttpHandler then sends a Range header built from the current file length on each
        // attempt, and RxFileDownloadParser appends only when the server answers 206.
        this.continuinglyTransferring = continuinglyTransferring;
        return this;
    }

    public RxCountListener getRxCountListener() {
        return rxCountListener;
    }

    public RxRequest<T> setRxCountListener(RxCountListener rxCountListener) {
        this.rxCountListener = rxCountListener;
        return this;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * How many more times a request that failed on the connection is sent.
     */
    public RxRequest<T> setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    @Override
    public String toString() {
        // Headers, files and download settings are left out of this text.
        return "RxRequest{" + (method == POST ? "POST " : "GET ") + url + ", params=" + params + "}";
    }
}
