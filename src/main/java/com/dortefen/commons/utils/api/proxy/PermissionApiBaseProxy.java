/*
 * Relays every IPermissionApi conversion and message lookup to a delegate stored by register. Each
 * method checks the delegate first and returns null when it is absent, so the array results come
 * back as null rather than as empty arrays, and callers must guard against that. Calling register
 * again redirects all later calls to the new delegate.
 */
package com.dortefen.commons.utils.api.proxy;

import android.content.Context;

import com.metax.tools.IMetaXBaseProxy;
import com.dortefen.commons.utils.api.IPermissionApi;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.data.PermissionTip;

import java.util.List;

@SuppressWarnings("all")
public class PermissionApiBaseProxy implements IPermissionApi, IMetaXBaseProxy {

    /**
     * Holds the registered implementation; it stays null until register is called.
     */
    private IPermissionApi permissionApi;

    @Override
    public PermissionTip convertPermissionString2Tip(String permission) {
        if (permissionApi != null) {
            return permissionApi.convertPermissionString2Tip(permission);
        }
        return null;
    }

    @Override
    public PermissionTip[] convertPermissionStrings2Tips(String[] permission) {
        if (permissionApi != null) {
            return permissionApi.convertPermissionStrings2Tips(permission);
        }
        // Null here, not a zero-length array, even when the input array is empty.
        return null;
    }

    @Override
    public PermissionTip[] convertPermissionStrings2Tips(List<String> permission) {
        if (permissionApi != null) {
            return permissionApi.convertPermissionStrings2Tips(permission);
        }
        return null;
    }

    @Override
    public Permission[] convertPermissionStrings2Permissions(String[] permission) {
        if (permissionApi != null) {
            return permissionApi.convertPermissionStrings2Permissions(permission);
        }
        return null;
    }

    @Override
    public Permission[] convertPermissionStrings2Permissions(List<String> permission) {
        if (permissionApi != null) {
            return permissionApi.convertPermissionStrings2Permissions(permission);
        }
        return null;
    }

    @Override
    public String getDeniedMessage(Context context, Permission permission) {
        if (permissionApi != null) {
            return permissionApi.getDeniedMessage(context, permission);
        }
        return null;
    }

    @Override
    public String getAppName(Context context) {
        if (permissionApi != null) {
            return permissionApi.getAppName(context);
        }
        return null;
    }

    @Override
    public final void register(Object apiInstance) {
        // Casting here makes an object of the wrong type fail at registration time instead of on
        // first use.
        this.permissionApi = (IPermissionApi) apiInstance;
    }
}
