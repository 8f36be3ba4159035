/*
 * Forwards header-map and permission queries to an IPlatformHeaderInfoService that is supplied
 * through register(Object). Until a delegate is registered, each query returns a fallback: null
 * for the header map and false for both permission checks.
 */
package com.dortefen.platformservice.proxy;

import android.content.Context;

import com.metax.tools.IMetaXBaseProxy;
import com.dortefen.platformservice.IPlatformHeaderInfoService;

import java.util.Map;

/**
 * @Description: 获取头参
 */
public class PlatformHeaderInfoServiceBaseProxy implements IPlatformHeaderInfoService, IMetaXBaseProxy {
    /**
     * Null until register runs; each query method checks it before forwarding.
     */
    private IPlatformHeaderInfoService platformHeaderInfoService;

    @Override
    public Map<String, String> getHeaderMap(Context paramContext) {
        if (this.platformHeaderInfoService != null) {
            return this.platformHeaderInfoService.getHeaderMap(paramContext);
        }
        // Callers must handle null here, because this is what they get before a delegate is
        // registered.
        return null;
    }

    @Override
    public boolean hasAllPermissions(Context paramContext, String[] permissions) {
        if (this.platformHeaderInfoService != null) {
            return this.platformHeaderInfoService.hasAllPermissions(paramContext, permissions);
        }
        return false;
    }

    @Override
    public boolean hasPermission(Context paramContext, String permission) {
        if (this.platformHeaderInfoService != null) {
            return this.platformHeaderInfoService.hasPermission(paramContext, permission);
        }
        return false;
    }

    @Override
    public final void register(Object o) {
        // The cast throws ClassCastException for an object that does not implement the interface.
        // Passing null succeeds and puts the proxy back on its fallback results.
        platformHeaderInfoService = (IPlatformHeaderInfoService) o;
    }
}
