/*
 * Wraps a response body so that every read through its source reports the running byte count and
 * the total length to a DownloadCallback. The content type and length pass through unchanged.
 */
package com.dortefen.certify.pluginloader.downloader;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Reports how much of a download has been read.
 */
final class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final DownloadCallback callback;
    private BufferedSource source;

    ProgressResponseBody(ResponseBody body, DownloadCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The counting source is made once and reused, so repeated source() calls do not reset the
        // tally.
        if (source == null) {
            source = Okio.buffer(counting(body.source()));
        }
        return source;
    }

    private Source counting(Source delegate) {
        return new ForwardingSource(delegate) {
            private long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long count = super.read(sink, byteCount);
                // End of stream (-1) and empty reads are not reported. For example, reads of 8192
                // and then 1808 bytes report 8192 and then 10000. contentLength is -1 when the
                // length is unknown.
                if (count > 0) {
                    read += count;
                    callback.onDownloading(read, contentLength());
                }
                return count;
            }
        };
    }
}
