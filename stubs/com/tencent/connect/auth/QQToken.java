/*
 * Stand-in for the QQ open SDK (com.tencent.connect), which is not served: the app id (and, after
 * a login, the user's token) that requests are made with.
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
