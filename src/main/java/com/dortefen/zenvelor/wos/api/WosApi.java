/*
 * Sends HTTP calls to the object store: auth fetches a per-file authorization through the shared
 * Rx HTTP engine, while delete and singleUpload run OkHttp calls directly inside RxCall wrappers.
 * Those two check connectivity first, then merge the URL's common headers with an Authorization
 * value through generateHeaders. They keep the live Call so cancel can abort it. Responses are
 * parsed from JSON into WosAuthResp, WosDeleteResp or WosUploadEndResp.
 */
package com.dortefen.zenvelor.wos.api;

import android.text.TextUtils;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxRequestOnSubscribe;
import com.dortefen.commoncode.network.rx.RxRetryWithDelay;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;
import com.dortefen.zenvelor.wos.WosConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Internal;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class WosApi {

    /**
     * Sends the name as the filename parameter to authUrl; a body that is not a JSON object makes
     * parse throw JSONException.
     */
    public static Observable<WosAuthResp> auth(final String authUrl, final String fileName) {
        RxRequest request = new RxRequest<WosAuthResp>()
                .setUrl(authUrl)
                .addParam("filename", fileName)
                .setParser(new RxJsonStringParser<WosAuthResp>() {

                    @Override
                    public WosAuthResp parse(String s) throws JSONException
                    {
                        JSONObject json = new JSONObject(s);
                        return new WosAuthResp(json);
                    }
                });

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 删除云端文件
     */
    public static Observable<WosDeleteResp> delete(final String uploadUrl, final String authString) {

        return Observable.create(new RxRequestOnSubscribe(new RxCall<WosDeleteResp>() {
            // Set by cancel and checked once before the request is built, so an earlier cancel
            // yields a -3 "cancel" response rather than an error.
            boolean requestCancel = false;

            @Override
            public WosDeleteResp exec() throws Throwable {
                // Without a connection the call fails with NoConnectionError before any request is
                // built.
                if (!NetworkHook.getInstance().isConnected()) {
                    throw new NoConnectionError();
                }

                if (requestCancel) {
                    return new WosDeleteResp(-3, "cancel");
                }

                LOGGER.d("Wos", "[delete] try delete file url="+ uploadUrl);

                // Common headers registered for this exact URL come first, and the Authorization
                // header is added after them.
                Map<String, String> headerCommon = OkHttpHandler.getInstance().getCommonHeader().get(uploadUrl);
                Map<String, String> headerSpecific = new HashMap<>(1);
                headerSpecific.put("Authorization", authString);
                Headers headers = generateHeaders(headerCommon, headerSpecific);

                // The delete is a POST of the JSON body {"op":"delete"} using the shared client's
                // default timeouts.
                Request request = new Request.Builder().url(uploadUrl).headers(headers).post(
                    RequestBody.create(
                            MediaType.parse("application/json"),
                            "{\"op\":\"delete\"}"
                    )
                 ).build();

                // The Call is stored before executing so cancel can abort a request already in
                // flight.
                okHttpCall = getOkHttpClient().newCall(request);
                Response response = okHttpCall.execute();

                // The body must be a JSON object; the HTTP status is not checked here, so the
                // outcome comes only from the parsed fields.
                return new WosDeleteResp(new JSONObject(response.body().string()));
            }

            @Override
            public void cancel() {
                LOGGER.d("Wos", "[delete] cancel delete file url="+ uploadUrl);
                requestCancel = true;
                if (okHttpCall != null && !okHttpCall.isCanceled()) {
                    okHttpCall.cancel();
                }
            }

            Call okHttpCall;
        }));
    }


    public static Observable<WosUploadEndResp> singleUpload(final String uploadUrl, final String authString, final File uploadFile, final String uniqueFileName, final int netMaxRetry) {
        // Files over SINGLE_FILE_MAX_SIZE get an immediate -2 response with no network call; this
        // is a normal emission, not an error.
        if (uploadFile.length() > WosConstants.SINGLE_FILE_MAX_SIZE) {
            return Observable.just(new WosUploadEndResp(-2, "single file size larger than 4MB."));
        }
        Observable<WosUploadEndResp> singleUploadObservable = Observable.create(new RxRequestOnSubscribe(new RxCall<WosUploadEndResp>() {
            boolean requestCancel = false;

            @Override
            public WosUploadEndResp exec() throws Throwable {
                if (!NetworkHook.getInstance().isConnected()) {
                    throw new NoConnectionError();
                }

                if (requestCancel) {
                    return new WosUploadEndResp(-3, "cancel");
                }

                Map<String, String> headerCommon = OkHttpHandler.getInstance().getCommonHeader().get(uploadUrl);
                Map<String, String> headerSpecific = new HashMap<>(1);
                headerSpecific.put("Authorization", authString);
                Headers headers = generateHeaders(headerCommon, headerSpecific);

                // newBuilder derives a client from the shared one with 30-second connect, read and
                // write timeouts, leaving the shared client's settings unchanged.
                OkHttpClient.Builder okHttpClientBuilder = getOkHttpClient().newBuilder();
                okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
                okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS);
                okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);
                OkHttpClient okHttpClient = okHttpClientBuilder.build();

                // The form has an op field set to upload and the file read from disk as the
                // filecontent part, named uniqueFileName and typed with WosConstants.MIME.
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("op", "upload")
                        .addFormDataPart("filecontent", uniqueFileName, RequestBody.create(WosConstants.MIME, uploadFile))
                        .build();
                Request request = new Request.Builder()
                        .url(uploadUrl)
                        .headers(headers)
                        .post(requestBody)
                        .build();

                okHttpCall = okHttpClient.newCall(request);
                Response response = okHttpCall.execute();

                return new WosUploadEndResp(new JSONObject(response.body().string()));
            }

            Call okHttpCall;

            @Override
            public void cancel() {
                requestCancel = true;
                if (okHttpCall != null && !okHttpCall.isCanceled()) {
                    okHttpCall.cancel();
                }
            }
        }));

        // Retrying resubscribes the same OnSubscribe and RxCall instance, so requestCancel carries
        // over between attempts; a netMaxRetry of 1 or less adds no retry.
        if (netMaxRetry > 1) {
            singleUploadObservable = singleUploadObservable.retryWhen(new RxRetryWithDelay(netMaxRetry, 0));
        }

        return singleUploadObservable;
    }

    /**
     * Every call here starts from the shared client held by OkHttpHandler.
     */
    public static OkHttpClient getOkHttpClient() {
        return OkHttpHandler.getInstance().getClient();
    }

    /**
     * Common headers are added first, then specific ones; entries with empty names are skipped,
     * and null or empty values become empty strings. Both loops add rather than replace, so a name
     * present in both maps appears twice. For example, common {User-Agent: x} and specific
     * {Authorization: null} yield User-Agent: x and an empty Authorization.
     */
    public static Headers generateHeaders(Map<String, String> headerCommon, Map<String, String> headerSpecific) {
        Headers.Builder builder = new Headers.Builder();

        if (headerCommon != null) {
            for (String header : headerCommon.keySet()) {
                if (TextUtils.isEmpty(header)) {
                    continue;
                }

                String value = headerCommon.get(header);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                // addLenient skips OkHttp's usual validation of header names and values, so
                // entries from the maps are added as they are.
                Internal.instance.addLenient(builder, header, value);
            }
        }

        if (headerSpecific != null) {
            for (String header : headerSpecific.keySet()) {
                if (TextUtils.isEmpty(header)) {
                    continue;
                }

                String value = headerSpecific.get(header);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                Internal.instance.addLenient(builder, header, value);
            }
        }

        return builder.build();
    }
}
