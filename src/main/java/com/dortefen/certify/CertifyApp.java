package com.dortefen.certify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.certify.out.WebviewActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry of the certification SDK: the host configures the app and user, then starts a
 * certification. Requests to the authcenter carry the app id, user id and PPU.
 */
public final class CertifyApp {

    private static final CertifyApp INSTANCE = new CertifyApp();

    /**
     * The ABI the face plugin is built for.
     */
    public String mABIS = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;

    private String appId = "";
    private String userId = "";
    private String ppu = "";
    private Context context;
    private OkHttpClient httpClient;

    public static CertifyApp getInstance() {
        return INSTANCE;
    }

    public CertifyApp config(String appId, String userId, String ppu) {
        this.appId = appId == null ? "" : appId;
        this.userId = userId == null ? "" : userId;
        this.ppu = ppu == null ? "" : ppu;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Opens the certification page of the web (redirectUrl) when no next step is named.
     */
    public static void startCertify(Activity activity, String nextAction, String redirectUrl, Bundle extras) {
        INSTANCE.context = activity.getApplicationContext();
        CertifyItem item = CertifyItem.value(nextAction);
        if (item != null) {
            startCertify(activity, item, extras);
            return;
        }
        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("url", redirectUrl);
        intent.putExtra("title", "实名认证");
        activity.startActivity(intent);
    }

    /**
     * Opens the screens of one certification; extras become the arguments of its first step.
     */
    public static void startCertify(Activity activity, CertifyItem item, Bundle extras) {
        INSTANCE.context = activity.getApplicationContext();
        if (item == null) {
            Toast.makeText(activity, "暂不支持该认证", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, CertifyActivity.class);
        intent.putExtra(CertifyActivity.EXTRA_ITEM, item.name());
        if (extras != null) {
            intent.putExtra(CertifyActivity.EXTRA_ARGS, extras);
        }
        activity.startActivity(intent);
    }

    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    return chain.proceed(request.newBuilder()
                            .header("appid", appId)
                            .header("userid", userId)
                            .header("Cookie", "PPU=" + ppu)
                            .build());
                }
            }).build();
        }
        return httpClient;
    }
}
