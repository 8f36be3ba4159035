/*
 * Builds a GET to /vcode/image under the configured base url, with the vcodekey and an optional
 * source as query parameters, and sends it asynchronously on the shared PassportApi client. The
 * Call comes back to the caller at once so the request can be cancelled, for instance through
 * RequestCanceler. The result reaches the ICallback later on an OkHttp thread, as a decoded bitmap
 * or null.
 */
package com.dortefen.loginsdk.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.utils.UrlUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the image code for a vcodekey. The callback gets the bitmap, or null on failure, on a
 * network thread.
 */
public final class ImageCodeRequest {

    private ImageCodeRequest() {
    }

    public static Call request(String vcodekey, String source, final ICallback callback) {
        HttpUrl url = HttpUrl.parse(UrlUtils.buildUrl(NetworkConfig.baseUrl(), "/vcode/image"));
        // A null key is sent as an empty value rather than left out, so the query always carries
        // vcodekey.
        HttpUrl.Builder builder = url.newBuilder().addQueryParameter("vcodekey", vcodekey == null ? "" : vcodekey);
        if (source != null && !source.isEmpty()) {
            builder.addQueryParameter("source", source);
        }
        Call call = PassportApi.CLIENT.newCall(new Request.Builder().url(builder.build()).get().build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.call(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                try {
                    // A non-success status, a missing body, a read error or bytes BitmapFactory
                    // cannot decode all leave bitmap null, and the callback still runs in each of
                    // these paths.
                    if (response.isSuccessful() && response.body() != null) {
                        byte[] bytes = response.body().bytes();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (IOException ignored) {
                } finally {
                    // Closing in finally frees the response even when reading the body throws.
                    response.close();
                }
                callback.call(bitmap);
            }
        });
        return call;
    }
}
