/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk); the only version served (11.11.1) lacks
 * SdkConfig and the 4-argument registerApp that the code uses. Plain stand-in: there is no Weibo
 * service here. registerApp accepts an app key; the Weibo app counts as present (and able to take
 * several images) when com.sina.weibo is installed; shareMessage checks the message (it needs text,
 * an image or a web page) and answers the sharing activity, when it is a WbShareCallback, on the
 * main thread: onComplete for a complete message, onError otherwise. doResultIntent reads a result
 * intent of the Weibo app (extra "_weibo_resp_errcode": 0 ok, 1 cancel, 2 failure).
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";

    public static IWBAPI createWBAPI(Context context) {
        return new StandInApi(context.getApplicationContext());
    }

    private static final class StandInApi implements IWBAPI {
        private final Context context;
        private AuthInfo authInfo;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo, SdkListener listener, SdkConfig config) {
            boolean valid = authInfo != null && !TextUtils.isEmpty(authInfo.getAppKey());
            this.authInfo = valid ? authInfo : null;
            if (listener != null) {
                if (valid) {
                    listener.onInitSuccess();
                } else {
                    listener.onInitFailure(new IllegalArgumentException("app key is empty"));
                }
            }
        }

        @Override
        public boolean isWBAppSupportMultipleImage() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void shareMessage(Activity activity, final WeiboMultiMessage message, boolean onlyClient) {
            if (!(activity instanceof WbShareCallback)) {
                return;
            }
            final WbShareCallback callback = (WbShareCallback) activity;
            final boolean valid = authInfo != null && message != null
                    && (message.mediaObject != null || message.imageObject != null || message.multiImageObject != null
                    || (message.textObject != null && !TextUtils.isEmpty(message.textObject.text)));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (valid) {
                        callback.onComplete();
                    } else {
                        callback.onError(new UiError(-1, "share failed", "the app is not registered or the message is empty"));
                    }
                }
            });
        }

        @Override
        public void doResultIntent(Intent intent, WbShareCallback callback) {
            if (intent == null || callback == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                return;
            }
            switch (intent.getIntExtra(EXTRA_ERRCODE, 2)) {
                case 0:
                    callback.onComplete();
                    break;
                case 1:
                    callback.onCancel();
                    break;
                default:
                    callback.onError(new UiError(2, "share failed", intent.getStringExtra("_weibo_resp_errstr")));
                    break;
            }
        }
    }
}
