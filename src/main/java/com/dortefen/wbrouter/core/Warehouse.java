/*
 * Static store shared by the classes of this package, InterceptorManager among them. It holds the
 * route groups, the route entries, every declared interceptor keyed by the names the whitelist
 * uses, and the ordered list of whitelisted interceptors that actually run.
 */
package com.dortefen.wbrouter.core;

import com.dortefen.wbrouter.bean.InterceptorMeta;
import com.dortefen.wbrouter.bean.RouteMeta;
import com.dortefen.wbrouter.core.base.UniqueKeyHashMap;
import com.dortefen.wbrouter.core.base.UniqueKeyLinkedHashMap;
import com.dortefen.wbrouter.core.template.IRouteGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 仓库，存储路由Map
 * */
class Warehouse {
    // Cache route and metas
    static volatile Map<String, Class<? extends IRouteGroup>> groupsIndex = new UniqueKeyHashMap<>();
    static volatile Map<String, RouteMeta> routes = new UniqueKeyHashMap<>();

    static Map<String, InterceptorMeta> allInterceptors = new UniqueKeyLinkedHashMap<>("More than one interceptors use same priority [%s]");
    static List<InterceptorMeta> whiteInterceptors = new ArrayList<>();

    /**
     * Empties all four collections; InterceptorManager's init flag is not touched here.
     */
    static void clear() {
        routes.clear();
        groupsIndex.clear();
        whiteInterceptors.clear();
        allInterceptors.clear();
    }
}
