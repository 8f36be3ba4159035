package com.dortefen.android.web.webview.verify;

/**
 * @comment 人脸验证权限回调
 */
public interface IFaceVerifyPermissionCallback {

    /**
     * 权限申请成功
     */
    void onPermissionGranted();

    /**
     * 权限申请失败
     */
    void onPermissionDenied();
}
