/*
 * Stand-in for the QQ open SDK's QQShare (com.tencent.connect.share), which is not served. The
 * real class opens the QQ app with the share; there is no QQ here. This plain stand-in takes the
 * request, checks it as the SDK does (an image share needs a local image, any other share needs a
 * title and a target url) and calls the listener back on the main thread: onComplete with
 * {"ret":0} for a complete request, onError(-6, "传入参数有误!") otherwise.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShare {

    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;

    private final QQToken token;

    public QQShare(Context context, QQToken token) {
        this.token = token;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final boolean valid = isValid(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (valid) {
                    JSONObject response = new JSONObject();
                    try {
                        response.put("ret", 0);
                    } catch (JSONException ignored) {
                    }
                    listener.onComplete(response);
                } else {
                    listener.onError(new UiError(-6, "传入参数有误!", "share params are incomplete"));
                }
            }
        });
    }

    private boolean isValid(Bundle params) {
        if (params == null || token == null || TextUtils.isEmpty(token.getAppId())) {
            return false;
        }
        int type = params.getInt(SHARE_TO_QQ_KEY_TYPE, SHARE_TO_QQ_TYPE_DEFAULT);
        if (type == SHARE_TO_QQ_TYPE_IMAGE) {
            return !TextUtils.isEmpty(params.getString(SHARE_TO_QQ_IMAGE_LOCAL_URL));
        }
        return !TextUtils.isEmpty(params.getString(SHARE_TO_QQ_TITLE))
                && !TextUtils.isEmpty(params.getString(SHARE_TO_QQ_TARGET_URL));
    }
}
