/*
 * Codes a certification ends with, each with its message. CertifyActivity.setCertifyResult turns
 * SUCCESS (0) into RESULT_OK and every other, negative, code into RESULT_CANCELED.
 */
package com.dortefen.certify;

/**
 * Result codes of a certification, reported to the caller.
 */
public enum ErrorCode {
    SUCCESS(0, "认证成功"),
    CANCEL(-1, "用户取消认证"),
    NO_PERMISSION(-2, "没有相机权限"),
    JSON_ERROR(-3, "数据解析失败"),
    NET_ERROR(-4, "网络请求失败"),
    faceauth_error(-5, "人脸认证失败");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
