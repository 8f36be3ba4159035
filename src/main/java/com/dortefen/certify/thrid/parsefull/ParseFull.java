/*
 * Sends one OkHttp request and routes its result through pluggable parts. A ParseBuilder collects
 * url, method, headers, params, files, parser, display and handler; build() wraps the builder
 * itself, so later changes to it still reach execute. execute calls the display's onStart on the
 * calling thread, enqueues the call, and reads and parses the body on OkHttp's thread. It then
 * posts to the main thread, where onFinish runs before the result handler. cancel acts on the call
 * from the latest execute.
 */
package com.dortefen.certify.thrid.parsefull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One http request with its parser, its progress display and its result handler. The body is
 * parsed on the network thread; the handler runs on the main thread.
 */
public class ParseFull {

    public interface NetParse {
        Object parse(String body) throws Exception;
    }

    public interface NetDisplay {
        void onStart();

        void onFinish();
    }

    public interface ResultHandler {
        void onParseFinishMain(ParseFull parseFull, ParseResult result);
    }

    /**
     * status is the http status, or -1 when the request failed; result what the parser made.
     */
    public static class ParseResult {
        /**
         * Stays -1 only when no response arrived; any status, including 404 or 500, is recorded
         * and its body still parsed.
         */
        public int status = -1;
        public Object result;
        /**
         * Holds the IOException of a failed call or whatever the parser threw; result is then
         * null.
         */
        public Exception exception;
    }

    /**
     * Created once when the class loads and bound to the main looper, so deliveries work from any
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ParseBuilder builder;
    private Call call;

    private ParseFull(ParseBuilder builder) {
        this.builder = builder;
    }

    public void execute(OkHttpClient client) {
        if (builder.display != null) {
            builder.display.onStart();
        }
        // Each execute builds a new call and overwrites this field, so cancel reaches only the
        // latest one.
        call = client.newCall(buildRequest());
        call.enqueue(new Callback() {
            // A call cancelled before its response arrives also ends here, so the display and
            // handler still run with status -1.
            @Override
            public void onFailure(Call call, IOException e) {
                ParseResult result = new ParseResult();
                result.exception = e;
                deliver(result);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ParseResult result = new ParseResult();
                result.status = response.code();
                try {
                    // A missing body is parsed as an empty string; string() reads the whole body
                    // into memory.
                    String body = response.body() == null ? "" : response.body().string();
                    // With no parser the raw text is the result, the same as with StringNetParse.
                    result.result = builder.parser == null ? body : builder.parser.parse(body);
                } catch (Exception e) {
                    result.exception = e;
                } finally {
                    // Closing in finally releases the connection even when reading or parsing
                    // throws.
                    response.close();
                }
                deliver(result);
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private void deliver(final ParseResult result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The display finishes before the handler runs, so a progress dialog is gone by
                // the time the handler reacts.
                if (builder.display != null) {
                    builder.display.onFinish();
                }
                if (builder.handler != null) {
                    builder.handler.onParseFinishMain(ParseFull.this, result);
                }
            }
        });
    }

    private Request buildRequest() {
        Request.Builder request = new Request.Builder();
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        // GET sends params as query parameters in insertion order and ignores files, e.g. url
        // .../p with a=1 and b=2 becomes .../p?a=1&b=2.
        if (!builder.post) {
            HttpUrl.Builder url = builder.url.newBuilder();
            for (Map.Entry<String, String> param : builder.params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            return request.url(url.build()).get().build();
        }
        RequestBody body;
        // POST is a url-encoded form when no file was added, and multipart form data otherwise,
        // with params first and then files.
        if (builder.files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : builder.params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : builder.params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (FilePart file : builder.files) {
                // MediaType.parse returns null for a malformed type, and the part is then sent
                // without a content type.
                multipart.addFormDataPart(file.name, file.fileName, RequestBody.create(MediaType.parse(file.mimeType), file.bytes));
            }
            body = multipart.build();
        }
        return request.url(builder.url).post(body).build();
    }

    private static class FilePart {
        String name;
        String mimeType;
        String fileName;
        byte[] bytes;
    }

    public static class ParseBuilder {
        private final Context context;
        private HttpUrl url;
        private boolean post;
        /**
         * Insertion-ordered maps keep headers and params in the order added; a repeated name
         * replaces the earlier value.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private final List<FilePart> files = new ArrayList<>();
        private NetParse parser;
        private NetDisplay display;
        private ResultHandler handler;

        public ParseBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public ParseBuilder url(HttpUrl url) {
            this.url = url;
            return this;
        }

        public ParseBuilder post() {
            this.post = true;
            return this;
        }

        public ParseBuilder header(String name, String value) {
            // A null value is stored as an empty string, and any earlier value for the same name
            // is replaced.
            headers.put(name, value == null ? "" : value);
            return this;
        }

        public ParseBuilder addHeader(String name, String value) {
            // Same as header: it replaces rather than adding a second value.
            return header(name, value);
        }

        /**
         * A null value is left out.
         */
        public ParseBuilder addParams(String name, String value) {
            if (value != null) {
                params.put(name, value);
            }
            return this;
        }

        /**
         * Read now; the request is sent as multipart.
         */
        public ParseBuilder addFile(String name, String mimeType, String fileName, InputStream in) {
            // The whole stream is read into memory and closed; on IOException the part is dropped
            // and the builder carries on.
            try {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                FilePart part = new FilePart();
                part.name = name;
                part.mimeType = mimeType;
                part.fileName = fileName;
                part.bytes = out.toByteArray();
                files.add(part);
            } catch (IOException ignored) {
            }
            return this;
        }

        public ParseBuilder addNetParser(NetParse parser) {
            this.parser = parser;
            return this;
        }

        public ParseBuilder displayer(NetDisplay display) {
            this.display = display;
            return this;
        }

        public ParseBuilder resultHandler(ResultHandler handler) {
            this.handler = handler;
            return this;
        }

        public ParseFull build() {
            // Only the url is checked; everything else may stay unset.
            if (url == null) {
                throw new IllegalStateException("url is required");
            }
            return new ParseFull(this);
        }
    }
}
