/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk); the only version served (11.11.1) lacks
 * SdkConfig and the 4-argument registerApp that the code uses. The Weibo API of the app.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo, SdkListener listener, SdkConfig config);

    boolean isWBAppSupportMultipleImage();

    void shareMessage(Activity activity, WeiboMultiMessage message, boolean onlyClient);

    void doResultIntent(Intent intent, WbShareCallback callback);
}
