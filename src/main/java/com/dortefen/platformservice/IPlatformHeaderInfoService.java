/*
 * Contract that builds a header map from a context and checks whether a single permission, or
 * every permission in an array, has been granted.
 */
package com.dortefen.platformservice;

import android.content.Context;

import java.util.Map;

public interface IPlatformHeaderInfoService {

    Map<String, String> getHeaderMap(Context context);

    /**
     * 检查细粒度权限是否有授予
     *
     * @return 是否拥有权限
     */
    boolean hasPermission(Context context, String param);


    /**
     * 检查细粒度权限是否全部授予
     * @param params
     * @return 是否拥有权限
     */
    boolean hasAllPermissions(Context context, String[] params);
}
