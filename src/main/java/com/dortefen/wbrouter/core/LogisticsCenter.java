/*
 * Finds the route root and interceptor classes generated into the routes package, fills the shared
 * Warehouse maps from them and resolves packets against those maps. init scans class names once (a
 * class path folder or jar, else the app's dex files and split APKs). It creates each Root class
 * so it records group keys and group classes in Warehouse.groupsIndex, and each interceptor class
 * so it fills Warehouse.allInterceptors. Group classes stay unloaded until completion or a preload
 * asks for their group; loadGroup then copies that group's routes into Warehouse.routes and drops
 * its key from groupsIndex. Each non-private method is synchronized on the class, so scans, group
 * loads and lookups never interleave.
 */
package com.dortefen.wbrouter.core;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.wbrouter.bean.RouteMeta;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.exception.HandlerException;
import com.dortefen.wbrouter.core.exception.NoRouteFoundException;
import com.dortefen.wbrouter.core.template.IInterceptorGroup;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.core.template.IRouteRoot;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * Finds the generated route tables (WBRouter$$Root$$*, WBRouter$$IInterceptors$$* in
 * com.dortefen.wbrouter.routes), fills the Warehouse from them and completes packets with their
 * route. A group's routes are loaded the first time one of its paths is asked for.
 */
class LogisticsCenter {
    static final String ROUTE_ROOT_PACKAGE = "com.dortefen.wbrouter.routes";
    /**
     * These full class-name prefixes pick out Root and interceptor classes. Group classes in the
     * same package match neither and are reached only through the classes the roots register.
     */
    private static final String ROOT_PREFIX = ROUTE_ROOT_PACKAGE + ".WBRouter$$Root$$";
    private static final String INTERCEPTORS_PREFIX = ROUTE_ROOT_PACKAGE + ".WBRouter$$IInterceptors$$";

    static synchronized void init(Context context) {
        try {
            for (String className : findRouteClasses(context)) {
                // Each matching class is created through its public no-argument constructor. Any
                // reflection or loadInto failure jumps to the catch and stops the loop, and
                // whatever earlier classes loaded stays in the Warehouse.
                if (className.startsWith(ROOT_PREFIX)) {
                    ((IRouteRoot) Class.forName(className).getConstructor().newInstance()).loadInto(Warehouse.groupsIndex);
                } else if (className.startsWith(INTERCEPTORS_PREFIX)) {
                    ((IInterceptorGroup) Class.forName(className).getConstructor().newInstance()).loadInto(Warehouse.allInterceptors);
                }
            }
        } catch (Exception e) {
            throw new HandlerException("WBRouter init logistics center exception! [" + e.getMessage() + "]");
        }
        WBRouterCore.INSTANCE.getILog().logD("WBRouter::", "Load route groups " + Warehouse.groupsIndex.keySet()
                + ", interceptors " + Warehouse.allInterceptors.keySet());
    }

    /**
     * Loads every group that is not loaded yet.
     */
    static synchronized void preloadRouteMap() {
        // Iterates over a copy because loadGroup removes each key from groupsIndex, which would
        // break iteration over the live key set.
        for (String key : new ArrayList<>(Warehouse.groupsIndex.keySet())) {
            loadGroup(key);
        }
    }

    /**
     * Loads the groups of the given name from every module.
     */
    static synchronized void preloadRouteMap(String group) {
        // For group "core" this loads both "WubaIMLib$$core" and "WubaVideoLib$$core". groupKeys
        // returns a fresh list, so removal during the loop does not disturb it.
        for (String key : groupKeys(group)) {
            loadGroup(key);
        }
    }

    /**
     * Sets the target class, route type and method of the packet from its route, loading the
     * packet's group on first use.
     */
    static synchronized void completion(RoutePacket routePacket) {
        // An empty trade line or page type is refused here; otherwise getPath would build a key
        // such as "/null/main".
        if (routePacket == null || TextUtils.isEmpty(routePacket.getGroup()) || TextUtils.isEmpty(routePacket.getPage())) {
            throw new NoRouteFoundException("No route for packet " + routePacket);
        }
        RouteMeta routeMeta = Warehouse.routes.get(routePacket.getPath());
        if (routeMeta == null) {
            List<String> keys = groupKeys(routePacket.getGroup());
            // No module registered this group, so there is nothing to load.
            if (keys.isEmpty()) {
                throw new NoRouteFoundException("There is no route match the path [" + routePacket.getPath() + "]");
            }
            for (String key : keys) {
                loadGroup(key);
            }
            // The group loaded but holds no such path, e.g. "/core/other" once the "core" groups
            // are in.
            routeMeta = Warehouse.routes.get(routePacket.getPath());
            if (routeMeta == null) {
                throw new NoRouteFoundException("There is no route match the path [" + routePacket.getPath() + "]");
            }
        }
        routePacket.setTargetClass(routeMeta.getTargetClass());
        routePacket.setRouteType(routeMeta.getRouteType());
        routePacket.setTargetMethodName(routeMeta.getTargetMethodName());
        // Extra flags are ORed into the caller's flags only when positive, so a route with 0
        // leaves them as they were.
        if (routeMeta.getExtraFlags() > 0) {
            routePacket.addFlags(routeMeta.getExtraFlags());
        }
    }

    private static List<String> groupKeys(String group) {
        List<String> keys = new ArrayList<>();
        for (String key : Warehouse.groupsIndex.keySet()) {
            // Keys are "module$$group", so matching "$$" plus the group finds that group in every
            // module: "core" matches "WubaIMLib$$core" but not a key ending in "$$xcore".
            if (key.endsWith("$$" + group)) {
                keys.add(key);
            }
        }
        return keys;
    }

    private static void loadGroup(String key) {
        // Removing before loading makes each key load at most once; a second call for it finds
        // null and returns.
        Class<? extends IRouteGroup> groupClass = Warehouse.groupsIndex.remove(key);
        if (groupClass == null) {
            return;
        }
        try {
            // Routes are gathered in a local map first, so if the group's loadInto throws, none of
            // its routes reach Warehouse.routes.
            Map<String, RouteMeta> routes = new HashMap<>();
            groupClass.getConstructor().newInstance().loadInto(routes);
            for (Map.Entry<String, RouteMeta> entry : routes.entrySet()) {
                Warehouse.routes.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            throw new HandlerException("Fatal exception when loading group meta. [" + e.getMessage() + "]");
        }
    }

    /**
     * Names of the classes in the routes package: from the class path (a folder or a jar), or from
     * the app's dex files.
     */
    private static Set<String> findRouteClasses(Context context) throws Exception {
        // The TreeSet drops names found through more than one URL and hands init the names in
        // sorted order.
        Set<String> classNames = new TreeSet<>();
        String packagePath = ROUTE_ROOT_PACKAGE.replace('.', '/');
        ClassLoader classLoader = LogisticsCenter.class.getClassLoader();
        // Yields one URL for each class path root that contains the package folder, possibly none.
        Enumeration<URL> urls = classLoader.getResources(packagePath);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                // The URL path is decoded so escaped characters such as %20 name the real folder.
                // listFiles is not recursive and returns null when the path is not a readable
                // folder.
                File[] files = new File(URLDecoder.decode(url.getFile(), "UTF-8")).listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        if (name.endsWith(".class")) {
                            // Cutting six characters strips ".class":
                            // "WBRouter$$Root$$WubaIMLib.class" becomes
                            // "com.dortefen.wbrouter.routes.WBRouter$$Root$$WubaIMLib".
                            classNames.add(ROUTE_ROOT_PACKAGE + "." + name.substring(0, name.length() - 6));
                        }
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jarFile = ((JarURLConnection) url.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // Jar entry names use slashes, and this prefix test also accepts classes in
                    // subfolders of the package.
                    if (name.startsWith(packagePath + "/") && name.endsWith(".class")) {
                        classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        // The dex scan runs only when the class path gave no names and a context exists. With a
        // null context the result stays empty and init loads nothing.
        if (classNames.isEmpty() && context != null) {
            List<String> sourcePaths = new ArrayList<>();
            sourcePaths.add(context.getApplicationInfo().sourceDir);
            // The base APK comes first, then each split APK when the app has any.
            if (context.getApplicationInfo().splitSourceDirs != null) {
                for (String split : context.getApplicationInfo().splitSourceDirs) {
                    sourcePaths.add(split);
                }
            }
            for (String path : sourcePaths) {
                DexFile dexFile = null;
                try {
                    dexFile = new DexFile(path);
                    Enumeration<String> entries = dexFile.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement();
                        // Every class of the package is kept, group and nested classes included;
                        // init filters them by prefix.
                        if (name.startsWith(ROUTE_ROOT_PACKAGE + ".")) {
                            classNames.add(name);
                        }
                    }
                } catch (Exception e) {
                    // A path that cannot be opened or read is logged, and the next one is still
                    // scanned.
                    WBRouterCore.INSTANCE.getILog().logW("WBRouter::", "Scan dex " + path + " failed: " + e);
                } finally {
                    // The dex file is closed in every case, and a failing close is ignored so it
                    // cannot replace the scan result.
                    if (dexFile != null) {
                        try {
                            dexFile.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
        return classNames;
    }
}
