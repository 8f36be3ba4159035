/*
 * Stand-in for the MetaX router of a private SDK (not served by any registry): a small working
 * replacement holding a registry of path -> implementation class. Modules fill it through
 * register() or through their route table (dynamicRegister); navigation() hands out one instance
 * per path.
 */
package com.metax.router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MetaXRouteCore {
    private static final String ROUTE_TABLE_PREFIX = "com.metax.router.routes.MetaXRoutes$$";

    private static final Map<String, Class<?>> sRoutes = new ConcurrentHashMap<>();
    private static final Map<String, Object> sInstances = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> sModules = new ConcurrentHashMap<>();

    private MetaXRouteCore() {
    }

    /**
     * Maps a path to the class that implements it. A later registration for the same path
     * replaces the earlier one.
     */
    public static void register(String path, Class<?> implClass) {
        if (path == null || implClass == null) {
            return;
        }
        Class<?> old = sRoutes.put(path, implClass);
        if (old != implClass) {
            sInstances.remove(path);
        }
    }

    /**
     * Loads the route table of a module ("log-lib" reads MetaXRoutes$$log_lib) once.
     */
    public static void dynamicRegister(String moduleName) {
        if (moduleName == null || sModules.containsKey(moduleName)) {
            return;
        }
        sModules.put(moduleName, Boolean.TRUE);
        String className = ROUTE_TABLE_PREFIX + moduleName.replaceAll("[^A-Za-z0-9_]", "_");
        try {
            Object table = Class.forName(className).getConstructor().newInstance();
            ((IMetaXRouteTable) table).loadInto(sRoutes);
        } catch (Exception e) {
            sModules.remove(moduleName);
        }
    }

    /**
     * The instance behind a path, created with its no-argument constructor on first use; null when
     * the path is unknown or the class cannot be created.
     */
    public static Object navigation(String path) {
        if (path == null) {
            return null;
        }
        Object instance = sInstances.get(path);
        if (instance != null) {
            return instance;
        }
        Class<?> implClass = sRoutes.get(path);
        if (implClass == null) {
            return null;
        }
        synchronized (MetaXRouteCore.class) {
            instance = sInstances.get(path);
            if (instance == null) {
                try {
                    instance = implClass.getConstructor().newInstance();
                    sInstances.put(path, instance);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return instance;
    }
}
