/*
 * Declares conversions of permission name strings, given singly, as an array or as a List, into
 * PermissionTip or Permission objects, plus denied-message and app-name text lookups that need a
 * Context.
 */
package com.dortefen.commons.utils.api;

import android.content.Context;

import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.data.PermissionTip;

import java.util.List;

/**
 * <p>权限相关的转换与提示</p>
 */
public interface IPermissionApi {

    PermissionTip convertPermissionString2Tip(String permission);

    PermissionTip[] convertPermissionStrings2Tips(String[] permission);

    PermissionTip[] convertPermissionStrings2Tips(List<String> permission);

    Permission[] convertPermissionStrings2Permissions(String[] permission);

    Permission[] convertPermissionStrings2Permissions(List<String> permission);

    String getDeniedMessage(Context context, Permission permission);

    String getAppName(Context context);
}
