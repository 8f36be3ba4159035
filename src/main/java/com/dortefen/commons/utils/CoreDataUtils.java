/*
 * Static entry point to the core-data API resolved through the router under
 * "/commonsdk/coreDataUtils". The static initializer registers the routers before any lookup.
 * getCoreDataApi resolves and caches the implementation, and checkProxy may replace it once with a
 * custom proxy. Each static accessor goes through getCoreDataApi and returns null, or does
 * nothing, when no implementation resolves.
 */
package com.dortefen.commons.utils;

import android.content.ContentResolver;
import android.content.Context;

import com.metax.router.MetaXRouteCore;
import com.metax.tools.MetaXCustomManager;
import com.dortefen.commons.CommonSDKRouters;
import com.dortefen.commons.utils.api.ICoreDataApi;

public class CoreDataUtils {

    /**
     * The cached implementation, or its proxy once checkProxy has wrapped it. It stays null until
     * the router returns an ICoreDataApi, so each call retries the lookup until that happens.
     */
    private static ICoreDataApi coreDataApi;
    /**
     * Set once a custom proxy has replaced coreDataApi. It keeps later calls from wrapping the
     * proxy in another proxy.
     */
    private static boolean isInitProxy;

    static {
        CommonSDKRouters.initRouters();
    }

    /**
     * The method is synchronized so that concurrent first calls cannot resolve or wrap the
     * implementation twice. If the router returns something other than an ICoreDataApi, null is
     * returned and nothing is cached.
     */
    public static synchronized ICoreDataApi getCoreDataApi() {
        if (coreDataApi != null) {
            checkProxy();
            return coreDataApi;
        }
        Object object = MetaXRouteCore.navigation("/commonsdk/coreDataUtils");
        if (object instanceof ICoreDataApi) {
            coreDataApi = (ICoreDataApi) object;
            checkProxy();
        }
        return coreDataApi;
    }

    /**
     * This runs on every call, not only the first one. A custom proxy registered after the first
     * lookup is therefore still picked up on a later call. If getProxy returns null, the plain
     * implementation stays and the check repeats next time.
     */
    private static void checkProxy() {
        if (MetaXCustomManager.hasCustomProxy("/commonsdk/coreDataUtils") && !isInitProxy) {
            ICoreDataApi customProxy = (ICoreDataApi)
                    MetaXCustomManager.getProxy("/commonsdk/coreDataUtils", coreDataApi);
            if (customProxy != null) {
                coreDataApi = customProxy;
                isInitProxy = true;
            }
        }
    }

    public static String getDeviceUUID(Context context){
        ICoreDataApi coreDataApi = getCoreDataApi();
        if(coreDataApi != null){
            return coreDataApi.getDeviceUUID(context);
        }
        return null;
    }

    /**
     * 获取匿名用户Id
     */
    public static String getAnomyUid(Context context) {
        ICoreDataApi coreDataApi = getCoreDataApi();
        if(coreDataApi != null){
            return coreDataApi.getAnomyUid(context);
        }
        return null;
    }

    public static void resetDeviceUUID(Context context){
        ICoreDataApi coreDataApi = getCoreDataApi();
        if(coreDataApi != null){
            coreDataApi.resetDeviceUUID(context);
        }
    }

    public static String getPersistentValueByKey(Context context, ContentResolver cr, String key){
        ICoreDataApi coreDataApi = getCoreDataApi();
        if(coreDataApi != null){
            return coreDataApi.getPersistentValueByKey(context,cr,key);
        }
        return null;
    }

    public static String getLat(Context context){
        ICoreDataApi coreDataApi = getCoreDataApi();
        if(coreDataApi != null){
            return coreDataApi.getLat(context);
        }
        return null;
    }

    public static String getLon(Context context){
        ICoreDataApi coreDataApi = getCoreDataApi();
        if(coreDataApi != null){
            return coreDataApi.getLon(context);
        }
        return null;
    }

    public static String getLocationCityId(Context context){
        ICoreDataApi coreDataApi = getCoreDataApi();
        if(coreDataApi != null){
            return coreDataApi.getLocationCityId(context);
        }
        return null;
    }
}
