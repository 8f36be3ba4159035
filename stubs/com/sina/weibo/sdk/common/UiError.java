/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk); the only version served (11.11.1) lacks
 * SdkConfig and the 4-argument registerApp that the code uses. An error of a Weibo request.
 */
package com.sina.weibo.sdk.common;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
