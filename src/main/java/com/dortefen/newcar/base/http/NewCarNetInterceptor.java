/*
 * Passes every request through unchanged and, for responses from one API host, copies a cateId
 * from the JSON body into CateIdStrategy. The URL decides two things: whether the body is read at
 * all, and, through getPageTypeByUrl, which page types receive the id. responseBodyDecode reads a
 * copy of the buffered body, so the caller still gets an unread response. Parsing or lookup errors
 * are printed and swallowed, and the original response is always returned.
 */
package com.dortefen.newcar.base.http;

import com.dortefen.newcar.base.service.CateIdStrategy;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * 网络拦截器，收集接口返回的cateId
 */

public class NewCarNetInterceptor implements Interceptor {

    private static final String TAG = "NewCarNetInterceptor";
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    public NewCarNetInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The request is sent first; only the response that comes back is inspected.
        Response response = chain.proceed(request);
        try {
            if (request.url().toString().contains("inapp.autoapi.example")) {//只处理该域名的返回
                String responseString = responseBodyDecode(response);
                // An empty body decodes to an empty string, which JSONObject rejects; the catch
                // below absorbs that.
                JSONObject json = new JSONObject(responseString);
                if (json.has("result")) {
                    JSONObject resultJo = json.optJSONObject("result");
                    if (resultJo != null && resultJo.has("cateId")) {
                        String cateId = resultJo.optString("cateId");//拦截cateId
                        List<String> pageTypeList = CateIdStrategy.getPageTypeByUrl(request.url().toString());
                        // For example, a URL mapped to two page types stores the same cateId under
                        // both, and an empty list stores nothing.
                        if (pageTypeList.size() > 0) {
                            for (String pageType : pageTypeList) {
                                CateIdStrategy.setCateId(pageType, cateId);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 返回值解码
     */
    private static String responseBodyDecode(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        if (!HttpHeaders.hasBody(response) || responseBody == null) {
            return "";
        }

        BufferedSource source = responseBody.source();
        // Loads the whole body into the source buffer and then reads a clone of it, so the
        // original buffer stays unread for whoever receives the response.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer().clone();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                // Uses the charset named in the Content-Type, falling back to UTF-8 when none is
                // given.
                charset = contentType.charset(UTF8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (charset != null) {
            return buffer.readString(charset);
        } else {
            return "";
        }
    }
}
