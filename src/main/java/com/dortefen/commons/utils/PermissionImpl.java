/*
 * Maps Android permission strings to tips with a title and a usage explanation, wraps permission
 * strings into `Permission` objects, and builds a localized denial message that names the app. The
 * array tip converter runs each string through the single-string converter and keeps one tip per
 * title, so paired permissions such as fine and coarse location come out as one tip. The List
 * overloads return an empty array for null or empty input and otherwise delegate to the array
 * overloads. `getDeniedMessage` formats its resource string with the label that `getAppName`
 * returns.
 */
package com.dortefen.commons.utils;

import android.Manifest;
import android.content.Context;

import com.dortefen.android.lib.util.lib.R;
import com.dortefen.commons.utils.api.IPermissionApi;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.data.PermissionTip;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PermissionImpl implements IPermissionApi{
    /**
     * Uses exact string comparison against the `Manifest` constants, calling `equals` on the
     * constant, so a null argument matches nothing and returns null rather than throwing.
     */
    @Override
    public PermissionTip convertPermissionString2Tip(String permissionString) {
        if (Manifest.permission.CAMERA.equals(permissionString)) {
            return new PermissionTip("相机权限使用说明",
                    "我们需要您的相机权限，将用于拍照、扫一扫、视频通话、视频录制、头像上传、内容发布、认证服务");
        } else if (Manifest.permission.RECORD_AUDIO.equals(permissionString)) {
            return new PermissionTip("麦克风权限使用说明",
                    "我们需要您的麦克风权限，将用于语音搜索、音视频通话、音视频录制、直播服务、VR带看服务");
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissionString)) {
            return new PermissionTip("读取手机存储权限使用说明",
                    "我们需要您的存储读取权限，将用于图片上传、图片发布、认证服务");
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionString)) {
            return new PermissionTip("写入手机存储权限使用说明",
                    "我们需要您的存储写入权限，将用于数据存储、照片视频拍摄、认证服务");
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissionString) ||
                Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissionString)) {
            // Fine and coarse location share one title, so the array converter keeps only the
            // first of the two.
            return new PermissionTip("定位权限使用说明",
                    "我们需要您的定位权限，将用于城市定位、地图找房、地图找工作、搜索服务、位置分享、基于位置推荐和筛选服务");
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permissionString)) {
            return new PermissionTip("读取电话信息权限使用说明",
                    "我们需要您的电话信息权限，将用于保护账号及交易安全");
        } else if (Manifest.permission.READ_CALENDAR.equals(permissionString) ||
                Manifest.permission.WRITE_CALENDAR.equals(permissionString)) {
            // Read and write calendar share one title, so they are collapsed the same way as
            // location.
            return new PermissionTip("日历权限使用说明",
                    "我们需要您的日历权限，将用于日历提醒、面试提醒服务");
        } else if (Manifest.permission.VIBRATE.equals(permissionString)) {
            return new PermissionTip("震动权限使用说明",
                    "我们需要您的设备震动权限，将用手机震动提示");
        }
        // Any string not listed above falls through to null, so callers must handle a missing tip.
        return null;
    }

    /**
     * Keeps input order and the first tip per title, and drops unknown strings. For example
     * {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA} gives two tips: location, then
     * camera. The array must be non-null, since the enhanced for loop dereferences it.
     */
    @Override
    public PermissionTip[] convertPermissionStrings2Tips(String[] permissions) {
        // Deduplication keys on the tip title rather than the permission string, so repeated input
        // strings collapse too.
        HashSet<String> titles = new HashSet<>();
        ArrayList<PermissionTip> permissionTips = new ArrayList<PermissionTip>();
        for (String permission : permissions) {
            PermissionTip tip = convertPermissionString2Tip(permission);
            if (tip != null) {
                if (!titles.contains(tip.getTitle())) {
                    permissionTips.add(tip);
                }
                // Adding a title that is already present leaves the set unchanged, so running this
                // after the check is harmless.
                titles.add(tip.getTitle());
            }
        }
        // Empty input, or input with only unknown strings, gives a zero-length array, not null.
        return permissionTips.toArray(new PermissionTip[0]);
    }

    @Override
    public PermissionTip[] convertPermissionStrings2Tips(List<String> permissions) {
        if(permissions == null || permissions.isEmpty()){
            return new PermissionTip[0];
        }
        return convertPermissionStrings2Tips(permissions.toArray(new String[0]));
    }

    /**
     * Makes one `Permission` per input string in the same order, with no filtering or
     * deduplication, so the output length equals the input length.
     */
    @Override
    public Permission[] convertPermissionStrings2Permissions(String[] permissions) {
        ArrayList<Permission> permissionList = new ArrayList<Permission>();
        for (String permission : permissions) {
            permissionList.add(new Permission(permission));
        }
        return permissionList.toArray(new Permission[0]);
    }

    @Override
    public Permission[] convertPermissionStrings2Permissions(List<String> permissions) {
        if(permissions == null || permissions.isEmpty()){
            return new Permission[0];
        }
        return convertPermissionStrings2Permissions(permissions.toArray(new String[0]));
    }

    /**
     * Picks a message resource by comparing the argument with each `Permission` singleton
     * `INSTANCE` in turn, then formats it with the app name.
     */
    @Override
    public String getDeniedMessage(Context context, Permission permission) {
        // May be null when the label lookup fails; it is still passed as the format argument.
        String appName = getAppName(context);

        if (Permission.CAMERA.INSTANCE.equals(permission)) {
            return context.getResources().getString(
                    R.string.multiapp_permission_camera_message, appName);

        } else if (Permission.STORAGE.INSTANCE.equals(permission)) {
            return context.getResources().getString(
                    R.string.multiapp_permission_storage_message, appName);

        } else if (Permission.CONTACTS.INSTANCE.equals(permission)) {
            return context.getResources().getString(
                    R.string.multiapp_permission_contacts_message, appName);

        } else if (Permission.MICAROPHONE.INSTANCE.equals(permission)) {
            return context.getResources().getString(
                    R.string.multiapp_permission_microphone_message, appName);

        } else if (Permission.LOCATION.INSTANCE.equals(permission)) {
            return context.getResources().getString(
                    R.string.multiapp_permission_location_message, appName);

        } else if (Permission.PHONE.INSTANCE.equals(permission)) {
            return context.getResources().getString(
                    R.string.multiapp_permission_phone_message, appName);

        } else if (Permission.RECORDVIDEO.INSTANCE.equals(permission)) {
            return context.getResources().getString(
                    R.string.multiapp_permission_recordvideo_message, appName);

        } else if (Permission.SMS.INSTANCE.equals(permission)) {
            return context.getResources().getString(
                    R.string.multiapp_permission_sms_message, appName);
        } else {
            // A permission that matches no branch reuses the storage message.
            return context.getResources().getString(
                    R.string.multiapp_permission_storage_message, appName);
        }
    }

    /**
     * Resolves the label resource id from this package's `ApplicationInfo`. If `labelRes` is 0,
     * for example when the label is a plain string, `getString` throws
     * `Resources.NotFoundException`, which lands in the catch below.
     */
    @Override
    public String getAppName(Context context) {
        try {
            return context.getResources().getString(
                    context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure becomes null, so callers cannot tell a missing package from a missing
            // label resource.
            return null;
        }
    }

}
