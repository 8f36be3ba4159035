/*
 * Sends blocking form POSTs to the passport server through one OkHttp client with 15-second
 * connect and read timeouts, which ImageCodeRequest also uses. Each post resolves the path against
 * NetworkConfig and returns the body text. Any non-success status becomes an IOException, so
 * callers handle network and HTTP failures in one catch.
 */
package com.dortefen.loginsdk.network;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts to the passport server (NetworkConfig#baseUrl). Blocking; called off the main thread.
 */
public final class PassportApi {

    /**
     * Package-private so that ImageCodeRequest shares the same connection pool and timeouts.
     */
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private PassportApi() {
    }

    /**
     * @return the response body
     * @throws IOException on a network failure or an HTTP error status
     */
    public static String post(String path, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Entries with null values are dropped instead of being sent as empty fields.
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(com.dortefen.loginsdk.utils.UrlUtils.buildUrl(NetworkConfig.baseUrl(), path))
                .post(form.build())
                .build();
        Response response = CLIENT.newCall(request).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            // The body is read in full before the finally block closes the response.
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
