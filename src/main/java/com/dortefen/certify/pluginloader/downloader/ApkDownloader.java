/*
 * Downloads one plugin APK with OkHttp into the app's private files directory and reports
 * progress, success or failure to a DownloadCallback. The constructor builds a client whose
 * network interceptor routes every response body through ProgressResponseBody, so progress goes to
 * the same callback the result goes to. The caller must create `call` from `client` and enqueue it
 * with this object as the OkHttp Callback. The shared flag WBPluginLoader.sInterruptSign stops the
 * copy loop and suppresses further callbacks.
 */
package com.dortefen.certify.pluginloader.downloader;

import android.content.Context;

import com.dortefen.certify.pluginloader.WBPluginLoader;
import com.dortefen.certify.pluginloader.utils.FileUtils2;
import com.dortefen.certify.pluginloader.bean.ApkPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public final class ApkDownloader implements Callback {
    public final ApkPlugin plugin;
    public final OkHttpClient client;
    public Call call;
    private final DownloadCallback callback;
    private final File targetFile;

    public ApkDownloader(Context context, ApkPlugin plugin, DownloadCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
        // The interceptor replaces each network response's body with a wrapper that reports bytes
        // read to the callback as onResponse consumes the stream.
        client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), callback))
                            .build();
                })
                .build();
        // Named after the expected md5, e.g. "ab12….apk", so a later download of the same plugin
        // overwrites the same file.
        targetFile = new File(context.getFilesDir(), plugin.getMd5() + ".apk");
    }

    @Override public final void onFailure(Call call, IOException e) {
        callback.downloadError(e.getMessage());
    }

    @Override public final void onResponse(Call call, Response response) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = response.body().byteStream();
            // A non-2xx response is reported as, for example, "HTTP 404", and nothing is written
            // to disk.
            if (!response.isSuccessful()) {
                if (!WBPluginLoader.sInterruptSign) {
                    callback.downloadError("HTTP " + response.code());
                }
                return;
            }
            output = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                // When interrupted, the partly written file is left in place and downloadSuccess
                // is not called.
                if (WBPluginLoader.sInterruptSign) break;
                output.write(buffer, 0, len);
            }

            if (!WBPluginLoader.sInterruptSign) {
                callback.downloadSuccess(targetFile);
            }
        } catch (IOException e) {
            if (!WBPluginLoader.sInterruptSign) {
                callback.downloadError(e.getMessage());
            }
        } finally {
            // Runs on every exit path, including the early return for a failed HTTP status.
            FileUtils2.closeQuietly(input);
            FileUtils2.closeQuietly(output);
        }
    }
}
