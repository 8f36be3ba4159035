/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which is not served. The real class
 * hands requests to the QQ app and gets the outcome back through onActivityResultData; here the
 * share requests are answered by QQShare itself, so nothing comes back through activity results.
 */
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken token;
    private final Context context;
    private final String authority;

    private Tencent(String appId, Context context, String authority) {
        this.token = new QQToken(appId);
        this.context = context;
        this.authority = authority;
    }

    /**
     * @param authority the FileProvider authority through which QQ may read shared files
     */
    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId, context.getApplicationContext(), authority);
    }

    public QQToken getQQToken() {
        return token;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
