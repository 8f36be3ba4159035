/*
 * Handles WebView camera-permission requests and HTML file-input requests on top of
 * BaseWebChromeClient. onPermissionRequest sends camera requests from a Tencent H5 face-verify
 * origin, or from a whitelisted host, through the runtime permission flow, then hands the web
 * request to the face-verify SDK or grants it directly. onShowFileChooser asks for the permissions
 * the chooser needs, stores the page's ValueCallback in mUploadCallbackAboveL and starts a capture
 * or picker activity from the fragment. onActivityResultInternal later sends the chosen or
 * captured Uri to that stored callback. Face-verify file requests go to the SDK instead.
 */
package com.dortefen.android.web.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.verify.tencent.WBH5FaceVerifySDK;

import java.io.File;

class WebChromeClientAboveL extends BaseWebChromeClient {

    private static final String TAG = WebChromeClientAboveL.class.getSimpleName();

    /**
     * These type codes tell requestFaceVerifyPermissions which grant path to take once the camera
     * permission is given.
     */
    private static final int FACE_VERIFY_TENCENT = 1;//腾讯H5实名认证
    private static final int FACE_VERIFY_FACE_ID = 2;//FaceID H5实名认证

    //返回结果，5.0以上使用
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    public WebChromeClientAboveL(Fragment fragment, ActionDispatcher actionDispatcher, PermissionDispatcher permissionDispatcher) {
        super(fragment, actionDispatcher, permissionDispatcher);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Only SDK levels above LOLLIPOP (API 21) get past this check, and requests from origins
        // that match neither rule below are neither granted nor denied here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (request != null) {
                if (request.getOrigin() == null) {
                    return;
                }
                String origin = request.getOrigin().toString();
                if (WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(origin)) {
                    WebLogger.INSTANCE.d(TAG, "onPermissionRequest 收到腾讯h5刷脸页面的相机授权");
                    //腾讯H5实名认证申请相机的授权
                    requestFaceVerifyPermissions(request, FACE_VERIFY_TENCENT);
                } else if (mFaceVerifyWhiteList != null && mFaceVerifyWhiteList.allowHost(getContext(), origin)) {
                    WebLogger.INSTANCE.d(TAG, "onPermissionRequest 收到H5人脸识别的相机授权，url = " + origin);
                    //H5人脸识别申请相机的授权
                    requestFaceVerifyPermissions(request, FACE_VERIFY_FACE_ID);
                }
            }
        }
    }

    /**
     * 申请人脸识别所需的相机权限
     */
    private void requestFaceVerifyPermissions(PermissionRequest request, int type) {
        // Only CAMERA is requested at runtime; after it is granted, the Tencent path passes the
        // web request to the SDK, and the other path grants every resource the page asked for.
        onRequestPermission(new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (type == FACE_VERIFY_TENCENT) {
                    //进入人脸识别流程
                    WBH5FaceVerifySDK.getInstance().enterTrtcFaceVerify(request);
                } else {
                    //进入人脸识别流程
                    request.grant(request.getResources());
                }
                //授权成功
                if (mFaceVerifyPermissionCallback != null) {
                    mFaceVerifyPermissionCallback.onPermissionGranted();
                }
            }

            @Override
            public void onDenied() {
                request.deny();
                //授权失败
                if (mFaceVerifyPermissionCallback != null) {
                    mFaceVerifyPermissionCallback.onPermissionDenied();
                }
            }
        });
    }

    /**
     * H5上传图片、拍照
     */
    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> valueCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
        WebLogger.INSTANCE.d("PermissionsManager", "web onShowFileChooser");
        // Returning false means this method did not take the chooser request and will not answer
        // valueCallback.
        if (getFragment() == null || getContext() == null) {
            return false;
        }
        if (WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(webView, fileChooserParams, null)) {
            // 腾讯H5实名认证强制使用旧的实名认证SDK，此处腾讯H5实名认证调用摄像头和麦克风权限，以及旧的SDK读写文件权限
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            onRequestPermission(permissions, new PermissionCallback() {
                @Override
                public void onGranted() {
                    //授权成功
                    if (mFaceVerifyPermissionCallback != null) {
                        mFaceVerifyPermissionCallback.onPermissionGranted();
                    }
                    WBH5FaceVerifySDK.getInstance().enterOldModeFaceVerifyAbove21(getFragment(), webView, valueCallback, fileChooserParams);
                }

                @Override
                public void onDenied() {
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(null);
                    }
                    //授权失败
                    if (mFaceVerifyPermissionCallback != null) {
                        mFaceVerifyPermissionCallback.onPermissionDenied();
                    }
                }
            });
            // Returning true commits to answering valueCallback: the deny branch answers null, and
            // on grant the SDK takes over the callback.
            return true;
        }
        // 读写权限
        String[] permissions;
        // A capture request needs only the camera, while picking an existing file needs storage
        // read and write.
        if (fileChooserParams.isCaptureEnabled()) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        onRequestPermission(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                WebLogger.INSTANCE.d("PermissionsManager", "web Permission granted");
                // Stored before any activity starts so that onActivityResultInternal can answer
                // it; only one pending callback is kept, so a second chooser opened before the
                // result replaces the first.
                mUploadCallbackAboveL = valueCallback;
                String acceptType = fileChooserParams.getAcceptTypes()[0];
                if ("video/*".equals(acceptType)) {//视频选择
                    if (fileChooserParams.isCaptureEnabled()) {
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            getFragment().startActivityForResult(intent, REQUEST_VIDEO);
                        } else {
                            // When no installed app can handle the capture intent, the callback is
                            // answered with null at once and cleared, so the page's input is not
                            // left waiting.
                            mUploadCallbackAboveL.onReceiveValue(null);
                            mUploadCallbackAboveL = null;
                        }
                    } else {
                        Intent intent = createChooserIntent("video/*");
                        getFragment().startActivityForResult(intent, REQUEST_FILE);
                    }
                } else if ("image/*".equals(acceptType)) {//图片选择
                    if (fileChooserParams.isCaptureEnabled()) {//拍照
                        Intent intent = createCameraIntent();
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            // A camera photo uses REQUEST_FILE, the same code as picking a file;
                            // onActivityResultInternal first looks for getPicFile() and uses the
                            // intent's data Uri only when that file does not exist.
                            getFragment().startActivityForResult(intent, REQUEST_FILE);
                        } else {
                            mUploadCallbackAboveL.onReceiveValue(null);
                            mUploadCallbackAboveL = null;
                        }
                    } else {
                        Intent intent = createChooserIntent("image/*");
                        getFragment().startActivityForResult(intent, REQUEST_FILE);
                    }
                } else {
                    Intent intent = createChooserIntent("*/*");
                    getFragment().startActivityForResult(intent, REQUEST_FILE);
                }
            }

            @Override
            public void onDenied() {
                WebLogger.INSTANCE.d("PermissionsManager", "web Permission Denied");
                // On denial, answering null releases the page's file input.
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(null);
                }
            }
        });
        return true;
    }

    @Override
    protected void onActivityResultInternal(int requestCode, int resultCode, Intent data) {
        try {
            // The callback is null when no chooser is pending, so results for requests this class
            // did not start are ignored.
            if (null == mUploadCallbackAboveL) {
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                mUploadCallbackAboveL.onReceiveValue(null);
                return;
            }
            Uri result = null;
            if (requestCode == REQUEST_FILE) {//拍照或选择文件
                // An existing getPicFile() file takes priority over the intent data; it is sent as
                // a file Uri, announced to the media scanner, and the method returns early.
                File file = getPicFile();
                if (file.exists()) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                    scanPhotos(file.getAbsolutePath(), getContext());
                    return;
                }
                // The data intent may be null when the activity returned no result intent, and in
                // that case the page receives null.
                result = data == null ? null : data.getData();
            } else if (requestCode == REQUEST_VIDEO) {//录像
                result = data == null ? null : data.getData();
            }
            if (mUploadCallbackAboveL != null) {
                // A single Uri is wrapped in a one-element array, and clearing the callback
                // afterwards keeps a later result from reaching a callback that has already been
                // answered.
                mUploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
                mUploadCallbackAboveL = null;
            }
        } catch (Exception e) {
            // Any exception during delivery is logged and swallowed, so a failed upload does not
            // crash the host.
            WebLogger.INSTANCE.e("WebView", "上传错误 e：" + e);
        }
    }

    /**
     * scan the photo if choose photos or take photo by camera
     */
    public static void scanPhotos(String photoPath, Context context) {
        // Broadcasts a media-scanner request for the file so that a photo saved by the camera gets
        // indexed by the system.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(photoPath);
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }
}
