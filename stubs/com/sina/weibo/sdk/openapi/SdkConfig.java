/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk); the only version served (11.11.1) lacks
 * SdkConfig and the 4-argument registerApp that the code uses. What the user agreed to.
 */
package com.sina.weibo.sdk.openapi;

public class SdkConfig {
    private boolean userAgree;
    private boolean userAgreeWifiInfo;

    public void setUserAgree(boolean userAgree) {
        this.userAgree = userAgree;
    }

    public void setUserAgreeWifiInfo(boolean userAgreeWifiInfo) {
        this.userAgreeWifiInfo = userAgreeWifiInfo;
    }

    public boolean isUserAgree() {
        return userAgree;
    }
}
