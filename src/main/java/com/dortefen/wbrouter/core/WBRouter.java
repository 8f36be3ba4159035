/*
 * Static entry point that hands every call to the WBRouterCore singleton. The string and Uri
 * overloads wrap their input in a RoutePacket. Navigation calls that pass their checks end in
 * WBRouterCore.navigation with a context, an optional fragment, the packet and an optional
 * callback. Initialization, field injection, configuration lookups and route-map preloading are
 * passed through the same way.
 */
package com.dortefen.wbrouter.core;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.wbrouter.bean.ICommonMeta;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.NavigationCallback;
import com.dortefen.wbrouter.core.service.SerializationService;

public class WBRouter {
    public static void init(Application application) {
        WBRouterCore.INSTANCE.init(application);
    }

    public static void init(Application application, RouterConfig config) {
        WBRouterCore.INSTANCE.init(application, config);
    }

    public static Object navigation(Context context, String uri) {
        return navigation(context, uri, null);
    }

    public static Object navigation(Context context, String uri, NavigationCallback callback) {
        // An empty or null string returns null without reaching the core, so the callback is not
        // invoked.
        if (TextUtils.isEmpty(uri)) return null;
        return navigation(context, new RoutePacket(uri), callback);
    }

    public static Object navigation(Context context, Uri uri) {
        return navigation(context, uri, null);
    }

    public static Object navigation(Context context, Uri uri, NavigationCallback callback) {
        // A null Uri likewise returns null without invoking the callback.
        if (uri == null)  return null;
        return navigation(context, new RoutePacket(uri), callback);
    }

    public static Object navigation(Context context, RoutePacket routePacket) {
        // Passes no fragment and no callback.
        return WBRouterCore.INSTANCE.navigation(context, null, routePacket, null);
    }

    public static Object navigation(Fragment fragment, RoutePacket routePacket) {
        // The fragment itself is passed along and its context is taken from it; a null fragment is
        // reported through sendError and yields null.
        if(fragment != null) {
            return WBRouterCore.INSTANCE.navigation(fragment.getContext(), fragment, routePacket, null);
        } else {
            WBRouterCore.INSTANCE.sendError(new RuntimeException("fragment 参数为空，无法导航！"));
        }

        return null;
    }

    public static Object navigation(Context context, RoutePacket routePacket, NavigationCallback callback) {
        return WBRouterCore.INSTANCE.navigation(context, null, routePacket, callback);
    }

    /**
     * 属性注入，Activity/Fragment 传参
     *
     * @param object 上下文可能是一个activity 或者fragment 也可能两者都有
     */
    public static void inject(Object object) {
        WBRouterCore.INSTANCE.inject(object);
    }

    /**
     * 获取通用元数据实例Class对象
     */
    public static Class<? extends ICommonMeta> getCommonMetaClass() {
        return WBRouterCore.INSTANCE.getCommonMetaClass();
    }

    /**
     * 获取序列化实现类
     */
    public static SerializationService getSerializationService() {
        return WBRouterCore.INSTANCE.getSerializationService();
    }

    /**
     * 获取序列化实现类
     */
    public static SerializationService getSerializationService(Context context, String path) {
        // Resolves the service by navigating to path and casting the result; a route whose result
        // is another type throws ClassCastException, and a null result comes back as null.
        return (SerializationService) WBRouter.navigation(context, path);
    }

    /**
     * 预加载所有的RouteMap
     */
    public static void preloadRouteMap() {
        WBRouterCore.INSTANCE.preloadRouteMap();
    }

    /**
     * 预加载指定分组的RouteMap
     * @param group RouteMap所属分组
     */
    public static void preloadRouteMap(String group) {
        // An empty group is ignored rather than passed on.
        if(TextUtils.isEmpty(group)) return;
        WBRouterCore.INSTANCE.preloadRouteMap(group);
    }

}
