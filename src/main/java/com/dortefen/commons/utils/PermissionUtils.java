/*
 * Static facade that finds the `IPermissionApi` implementation through the router path
 * "/commonsdk/permissionUtils" and forwards each call to it. A static initializer registers the
 * routers before any lookup happens. Each forwarding method resolves the implementation again on
 * every call, with no caching. When nothing resolves, every forwarder returns null.
 */
package com.dortefen.commons.utils;

import android.content.Context;

import com.metax.router.MetaXRouteCore;
import com.metax.tools.MetaXCustomManager;
import com.dortefen.commons.CommonSDKRouters;
import com.dortefen.commons.utils.api.IPermissionApi;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.data.PermissionTip;

import java.util.List;

/**
 * 权限工具类
 */
public class PermissionUtils {
    static {
        // Runs once, when the class is first initialized, so the route is registered before
        // `navigation` is called.
        CommonSDKRouters.initRouters();
    }

    /**
     * Uses the routed object only if it implements `IPermissionApi`; otherwise returns null. A
     * non-null proxy registered for the same path replaces the implementation and is cast
     * directly.
     */
    public static IPermissionApi getPermissionApi() {
        IPermissionApi impl = null;
        Object object = MetaXRouteCore.navigation("/commonsdk/permissionUtils");
        if (object instanceof IPermissionApi) {
            impl = (IPermissionApi)object;
            Object mimicImpl = MetaXCustomManager.getProxy("/commonsdk/permissionUtils", impl);
            if (mimicImpl != null) {
                impl = (IPermissionApi)mimicImpl;
            }
        }
        return impl;
    }

    public static PermissionTip convertPermissionString2Tip(String permissionString) {
        // Every forwarder repeats this lookup, so each call goes through the router and the proxy
        // manager.
        IPermissionApi impl = getPermissionApi();
        if (impl != null) {
            return impl.convertPermissionString2Tip(permissionString);
        }
        return null;
    }

    /**
     * Returns null when no implementation resolves, whereas the implementation itself returns an
     * empty array for empty input, so callers should check for both.
     */
    public static PermissionTip[] convertPermissionStrings2Tips(String[] permissions) {
        IPermissionApi impl = getPermissionApi();
        if (impl != null) {
            return impl.convertPermissionStrings2Tips(permissions);
        }
        return null;
    }

    public static PermissionTip[] convertPermissionStrings2Tips(List<String> permissions) {
        IPermissionApi impl = getPermissionApi();
        if (impl != null) {
            return impl.convertPermissionStrings2Tips(permissions);
        }
        return null;
    }

    public static Permission[] convertPermissionStrings2Permissions(String[] permissions) {
        IPermissionApi impl = getPermissionApi();
        if (impl != null) {
            return impl.convertPermissionStrings2Permissions(permissions);
        }
        return null;
    }

    public static Permission[] convertPermissionStrings2Permissions(List<String> permissions) {
        IPermissionApi impl = getPermissionApi();
        if (impl != null) {
            return impl.convertPermissionStrings2Permissions(permissions);
        }
        return null;
    }

    public static String getDeniedMessage(Context context, Permission permission) {
        IPermissionApi impl = getPermissionApi();
        if (impl != null) {
            return impl.getDeniedMessage(context, permission);
        }
        return null;
    }

    public static String getAppName(Context context) {
        IPermissionApi impl = getPermissionApi();
        if (impl != null) {
            return impl.getAppName(context);
        }
        return null;
    }
}
