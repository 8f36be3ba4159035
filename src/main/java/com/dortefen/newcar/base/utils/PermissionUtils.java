/*
 * Runs runtime-permission checks and requests on behalf of an Activity and reports the outcome
 * through NewPermissionCallBack. When PrivacyAccessApi reports a guest user, a request first waits
 * for the privacy dialog. After that, continueRequestPermission works out which permissions are
 * still missing. If none are missing it calls onGranted at once. Otherwise it gives the whole
 * array to DynamicPermissionManager, together with one rationale tip per permission and a custom
 * denied view. That view can show a styled dialog that leads to the app's system settings page.
 * Every path ends in either onGranted or onDenied with a single permission name.
 */
package com.dortefen.newcar.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortefen.android.web.webview.PermissionsDialog;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.data.PermissionTip;
import com.dortefen.dynamic.permission.listener.DeniedCallBack;
import com.dortefen.dynamic.permission.view.CustomDeniedView;
import com.dortefen.sdk.privacy.IPrivacyAccessApi;
import com.dortefen.sdk.privacy.PrivacyAccessApi;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 新版权限申请API(6.0+)
 */
public class PermissionUtils {

    /**
     * One shared instance. The class keeps no per-request fields, so every caller can use the same
     * object.
     */
    private static final PermissionUtils mInstance = new PermissionUtils();

    public static PermissionUtils getInstance() {
        return mInstance;
    }

    /**
     * 检查权限是否开启(单)
     *
     * @param context
     * @param permission
     * @return
     */
    public boolean checkPermission(Context context, String permission) {
        // Anything other than PERMISSION_GRANTED from the system counts as not granted.
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查权限是否开启（多）
     *
     * @param context
     * @param permissions
     * @return
     */
    public boolean checkPermissions(Context context, String[] permissions) {
        // A null or empty array returns false, so a true result always means at least one
        // permission was checked.
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        // Stops at the first permission that is not granted. The result is true only if every
        // entry is granted.
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限
     *
     * @param activity
     * @param permissions
     * @param requestCode
     * @param isShowDeniedDialog
     * @param callBack
     */
    public void requestPermission(Activity activity,
                                  String[] permissions,
                                  int requestCode,
                                  boolean isShowDeniedDialog,
                                  NewPermissionCallBack callBack) {
        // Same request without a privacy callback, so the outcome of the guest privacy dialog is
        // not reported back to the caller.
        requestPermission(activity, permissions, requestCode, isShowDeniedDialog, callBack, null);
    }

    /**
     * 请求权限
     *
     * @param act
     * @param permissions
     * @param requestCode
     * @param isShowDeniedDialog
     * @param callBack
     * @param pcallBack
     */
    public void requestPermission(Activity act,
                                  String[] permissions,
                                  int requestCode,
                                  boolean isShowDeniedDialog,
                                  NewPermissionCallBack callBack,
                                  PrivacyAccessCallBack pcallBack) {
        // Guest users must accept the privacy dialog first. The permission flow starts only from
        // onConfirm. onCancel ends the request without ever calling callBack.
        if (PrivacyAccessApi.isGuest()) {
            PrivacyAccessApi.showPrivacyAccessDialog(act, new IPrivacyAccessApi.PrivacyAccessDialogCallback() {
                @Override
                public void onConfirm() {
                    // Runs before pcallBack.onConfirm. If every permission is already granted,
                    // callBack.onGranted fires before the privacy callback does.
                    continueRequestPermission(act, permissions, requestCode, isShowDeniedDialog, callBack);
                    if (pcallBack != null) {
                        pcallBack.onConfirm();
                    }
                }

                @Override
                public void onCancel() {
                    if (pcallBack != null) {
                        pcallBack.onCancel();
                    }
                }
            });

        } else {
            continueRequestPermission(act, permissions, requestCode, isShowDeniedDialog, callBack);
        }
    }


    private void continueRequestPermission(Activity act,
                                           String[] permissions,
                                           int requestCode,
                                           boolean isShowDeniedDialog,
                                           NewPermissionCallBack callBack) {
        // With no callback there is nobody to report to, so nothing is checked or requested.
        if (callBack == null) {
            return;
        }
        // This list only decides whether a request is needed at all. The manager below still
        // receives the full permissions array, not just the missing ones.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(act, permission)) {
                denied.add(permission);
            }
        }
        // Example: a one-element array holding an already granted CAMERA leaves this list empty,
        // so onGranted fires synchronously and no UI is shown.
        if (denied.size() == 0) {
            callBack.onGranted();
            return;
        }
        // The chain attaches one rationale tip per requested permission, a custom denied view, and
        // the denied and granted handlers; checkPermission then starts the request. Each handler
        // below ends in exactly one call on callBack.
        DynamicPermissionManager.Companion.from(act)
                .request(new Permission(permissions))
                .showPermissionMessageRationaleView("", converPermissionTips(permissions))
                .showCustomDeniedView(new CustomDeniedView() {
                    @Override
                    public void show(final DeniedCallBack deniedCallBack, final ArrayList<String> arrayList) {
                        // Without the dialog, the first denied permission is reported at once and
                        // the manager's top dialog is closed through notifyCancelTopDialog.
                        if (!isShowDeniedDialog) {
                            callBack.onDenied(arrayList.get(0));
                            deniedCallBack.notifyCancelTopDialog();
                            return;
                        }
                        // Only the first denied permission chooses the dialog style. CAMERA is the
                        // starting value, so any permission not listed below, for example
                        // READ_PHONE_STATE, shows the camera style.
                        String permission = arrayList.get(0);
                        PermissionsDialog.PermissionsStyle style = PermissionsDialog.PermissionsStyle.CAMERA;
                        if (android.Manifest.permission.CAMERA.equals(permission)) {
                            style = PermissionsDialog.PermissionsStyle.CAMERA;
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            style = PermissionsDialog.PermissionsStyle.STORAGE;
                        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            style = PermissionsDialog.PermissionsStyle.STORAGE;
                        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)
                                || Manifest.permission.LOCATION_HARDWARE.equals(permission)) {
                            style = PermissionsDialog.PermissionsStyle.LOCATION;
                        } else if (Manifest.permission.READ_CONTACTS.equals(permission)
                                || Manifest.permission.WRITE_CONTACTS.equals(permission)) {
                            style = PermissionsDialog.PermissionsStyle.CONTACTS;
                        } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
                            style = PermissionsDialog.PermissionsStyle.PHONE;
                        } else if (Manifest.permission.READ_SMS.equals(permission)) {
                            style = PermissionsDialog.PermissionsStyle.SMS;
                        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                            style = PermissionsDialog.PermissionsStyle.MICAROPHONE;
                        }
                        final PermissionsDialog permissionsDialog = new PermissionsDialog(act, style);
                        permissionsDialog.setOnClickListener(new PermissionsDialog.OnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                // Opens this app's details page in system settings so the user can
                                // grant the permission by hand. The request is still reported as
                                // denied right away, because that page returns to the Activity
                                // with request code 7, not to this callback.
                                permissionsDialog.dismiss();
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + act.getPackageName()));
                                act.startActivityForResult(intent, 7);
                                deniedCallBack.notifyCancelTopDialog();
                                callBack.onDenied(arrayList.get(0));
                            }

                            @Override
                            public void onNegativeClick() {
                                // Declining closes this dialog and the manager's dialog, then
                                // reports the first denied permission.
                                permissionsDialog.dismiss();
                                deniedCallBack.notifyCancelTopDialog();
                                callBack.onDenied(arrayList.get(0));
                            }
                        });
                        permissionsDialog.show();
                    }
                })
                .denied(new Function1<List<String>, Unit>() {
                    @Override
                    public Unit invoke(List<String> strings) {
                        // Only the first entry of the denied list reaches the caller.
                        callBack.onDenied(strings.get(0));
                        return null;
                    }
                })
                .granted(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {
                        // The Boolean argument is not read; any granted notification becomes
                        // onGranted.
                        callBack.onGranted();
                        return null;
                    }
                })
                .checkPermission();
    }

    //文件储存提示
    public final static int REQUEST_PERMISSION_CODE = 0x2011;
    /**
     * Write and read external storage, requested together by requestStoryPermission.
     */
    public final static String[] STORY_PERMISSION = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 文件存储申请权限
     *
     * @param activity
     * @param callBack
     */
    public void requestStoryPermission(Activity activity, final NewPermissionCallBack callBack) {
        // Always asks for the settings dialog on denial, so a storage denial can send the user to
        // the app's settings page.
        requestPermission(activity, STORY_PERMISSION, REQUEST_PERMISSION_CODE, true, callBack);
    }

    /**
     * 无权限提示
     *
     * @param context
     */
    public void showStoryToast(Context context) {
        com.dortefen.commons.utils.ToastUtils.showToast(context, "需要开启APP存储权限");
    }

    /**
     * 检测当前系统版本，并权限是否授权
     *
     * @param permission
     * @return boolean
     */
    public static boolean isGranted(Context context, String permission) {
        boolean result = false;
        // Before Android 6.0 (M), permissions are granted at install time, so every permission is
        // treated as granted without asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = true;
        } else {
            result = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns one tip per permission, in the
     * same order as the input.
     */
    private PermissionTip[] converPermissionTips(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return null;
        }
        PermissionTip[] tips = new PermissionTip[permissions.length];
        for (int i = 0; i < tips.length; i++) {
            tips[i] = converPermissionTip(permissions[i]);
        }
        return tips;
    }

    //自定义提示
    private PermissionTip converPermissionTip(String permission) {
        // Known permissions get a specific title and purpose text. Anything else, including
        // ACCESS_COARSE_LOCATION and WRITE_CONTACTS, gets the generic tip.
        if (android.Manifest.permission.CAMERA.equals(permission)) {
            return new PermissionTip("相机权限", "我们需要您的相机权限，将用于拍照、扫一扫、视频通话、视频录制、头像上传、内容发布、认证服务");
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return new PermissionTip("读取手机存储权限", "我们需要您的存储读取权限，将用于图片上传、图片发布、认证服务");
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return new PermissionTip("写入手机存储权限", "我们需要您的存储写入权限，将用于数据存储、照片视频拍摄、认证服务");
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return new PermissionTip("录音权限", "我们需要您的录音权限，将用于通话录音、视频录制、直播服务、VR带看服务");
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return new PermissionTip("读取电话信息权限", "我们需要您的电话信息权限，将用于保护账号及交易安全");
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            return new PermissionTip("定位权限", "我们需要您的定位权限，将用于城市定位、地图找房、地图找工作、搜索服务、位置分享、基于位置推荐和筛选服务");
        } else {
            return new PermissionTip("提示", "需要权限才能正常运行哦～");
        }
    }

    /**
     * 权限申请回调
     */
    public interface NewPermissionCallBack {
        /**
         * Called when every requested permission is granted, whether at once or after the system
         * request.
         */
        void onGranted();

        /**
         * Receives only the first denied permission, never the full list.
         */
        void onDenied(String permission);
    }

    /**
     * 隐私授权回调，请求权限前使用
     */
    public interface PrivacyAccessCallBack {
        /**
         * The user accepted the privacy dialog. By the time this runs, the permission request has
         * already been started.
         */
        void onConfirm();

        /**
         * The user declined. No permission request is made, and NewPermissionCallBack receives no
         * call.
         */
        void onCancel();
    }

}
