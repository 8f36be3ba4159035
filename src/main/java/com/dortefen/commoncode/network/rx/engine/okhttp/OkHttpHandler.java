/*
 * Turns RxRequests into OkHttp calls on one shared client. The RxCall from newCall builds a fresh
 * Request for each attempt, runs it synchronously, retries IOExceptions up to the request's retry
 * count, and hands a 2xx answer to the request's parser. The client and header source are shared
 * state that init replaces.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

import android.text.TextUtils;

import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.rx.ICommonHeader;
import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxCountListener;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commoncode.network.rx.parser.RxParser;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Runs RxRequests on the OkHttpClient and common headers the engine was built with.
 */
public class OkHttpHandler {
    private static final OkHttpHandler INSTANCE = new OkHttpHandler();

    /**
     * These defaults hold until init supplies others, so an engine obtained before setup still
     * sends, just with no common headers.
     */
    private OkHttpClient mClient = new OkHttpClient();
    private ICommonHeader mCommonHeader = url -> Collections.emptyMap();

    public static OkHttpHandler getInstance() {
        return INSTANCE;
    }

    /**
     * A null argument keeps the current value, so init can replace just one of the two.
     */
    public void init(OkHttpClient client, ICommonHeader commonHeader) {
        if (client != null) {
            mClient = client;
        }
        if (commonHeader != null) {
            mCommonHeader = commonHeader;
        }
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public ICommonHeader getCommonHeader() {
        return mCommonHeader;
    }

    /**
     * A call that sends the request on exec(), retrying connection failures as often as the request
     * asks, and parses the answer.
     */
    public <T> RxCall<T> newCall(final RxRequest<T> rxRequest) {
        return new RxCall<T>() {
            // Volatile because cancel may run on another thread while exec blocks in execute.
            private volatile Call call;
            private volatile boolean canceled;

            @Override
            @SuppressWarnings("unchecked")
            public T exec() throws Throwable {
                // Counts failed sends. With getRetryTimes() at 1, the first IOException retries (0
                // >= 1 is false, attempt becomes 1) and the second is thrown (1 >= 1).
                int attempt = 0;
                while (true) {
                    // Checked before every attempt, so a cancel between retries stops the loop
                    // with an IOException.
                    if (canceled) {
                        throw new IOException("Canceled");
                    }
                    // Built anew for each attempt, so a resumed download's Range follows the
                    // file's current length. Errors from building, such as an
                    // IllegalArgumentException from a malformed URL, are not retried.
                    call = mClient.newCall(buildRequest(rxRequest));
                    Response response;
                    try {
                        response = call.execute();
                    } catch (IOException e) {
                        // After cancel, the failure is rethrown at once rather than retried.
                        if (canceled || attempt++ >= rxRequest.getRetryTimes()) {
                            throw e;
                        }
                        continue;
                    }
                    try {
                        // A non-2xx answer throws here, outside the IOException catch, so it is
                        // never retried.
                        if (!response.isSuccessful()) {
                            throw new VolleyError("HTTP " + response.code() + " for " + rxRequest.getUrl());
                        }
                        ResponseBody body = response.body();
                        RxResponse<T> rxResponse = new RxResponse<>();
                        rxResponse.code = response.code();
                        rxResponse.headers = response.headers().toMultimap();
                        // The length is -1 when unknown. The parser must finish reading the stream
                        // inside parse, because the finally block closes the response right after.
                        rxResponse.contentLength = body == null ? -1 : body.contentLength();
                        rxResponse.in = body == null ? null : body.byteStream();
                        ((RxParser<T>) rxRequest.getParserOrDefault()).parse(rxRequest, rxResponse);
                        return rxResponse.result;
                    } finally {
                        response.close();
                    }
                }
            }

            @Override
            public void cancel() {
                // The flag is set before cancelling, so exec starts no further attempt. Cancelling
                // the running Call makes its blocking execute throw an IOException.
                canceled = true;
                Call current = call;
                if (current != null && !current.isCanceled()) {
                    current.cancel();
                }
            }
        };
    }

    /**
     * Common headers go in first and the request's own headers after. Both use header(), which
     * replaces, so a request header overrides a common one with the same name, and Range overrides
     * both.
     */
    private Request buildRequest(RxRequest<?> rxRequest) {
        Request.Builder builder = new Request.Builder();
        if (rxRequest.isWithCustomHeader()) {
            Map<String, String> common = mCommonHeader.get(rxRequest.getUrl());
            if (common != null) {
                for (Map.Entry<String, String> entry : common.entrySet()) {
                    // Entries with an empty or null key are skipped, and null values are sent as
                    // "".
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
            }
        }
        for (Map.Entry<String, String> entry : rxRequest.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (rxRequest.isContinuinglyTransferring()) {
            File file = RxFileDownloadParser.targetFile(rxRequest);
            // Only a non-empty existing file is resumed. For example, a 1000-byte file gives
            // "Range: bytes=1000-".
            if (file != null && file.exists() && file.length() > 0) {
                builder.header("Range", "bytes=" + file.length() + "-");
            }
        }
        HttpUrl url = HttpUrl.get(rxRequest.getUrl());
        if (rxRequest.getMethod() == RxRequest.POST) {
            builder.url(url).post(buildBody(rxRequest));
        } else {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> entry : rxRequest.getParams().entrySet()) {
                // addQueryParameter percent-encodes names and values and appends them after any
                // query already in the URL.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build()).get();
        }
        return builder.build();
    }

    private RequestBody buildBody(RxRequest<?> rxRequest) {
        RequestBody body;
        // With no files, the params go as a url-encoded form. With files, they go as a multipart
        // form holding the params first, then the files, in insertion order.
        if (rxRequest.getFiles().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : rxRequest.getParams().entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : rxRequest.getParams().entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (RxRequest.RxFile file : rxRequest.getFiles()) {
                MediaType type = MediaType.parse(file.contentType == null ? "application/octet-stream" : file.contentType);
                multipart.addFormDataPart(file.formName, file.fileName == null ? file.file.getName() : file.fileName,
                        RequestBody.create(type, file.file));
            }
            body = multipart.build();
        }
        RxCountListener listener = rxRequest.getRxCountListener();
        return listener == null ? body : new CountingBody(body, listener);
    }

    /**
     * Reports the bytes of a request body as they are written.
     */
    private static class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final RxCountListener listener;

        CountingBody(RequestBody delegate, RxCountListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total may be -1 when the delegate cannot tell its length, and it is passed to
            // the listener unchanged.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // The count is cumulative. For example, writes of 8192 and then 100 bytes
                    // report 8192 and then 8292 against the same total.
                    written += byteCount;
                    listener.onUploadChange(written, total);
                }
            });
            delegate.writeTo(counting);
            // Okio.buffer holds bytes until flushed, so without this the last bytes would neither
            // reach the sink nor be counted.
            counting.flush();
        }
    }
}
