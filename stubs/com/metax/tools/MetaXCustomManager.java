/*
 * Stand-in for the MetaX tools of a private SDK (not served): keeps the custom proxy classes an
 * app registers per router path and wraps the routed implementation in them.
 */
package com.metax.tools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MetaXCustomManager {
    private static final Map<String, Class<? extends IMetaXBaseProxy>> sProxyClasses = new ConcurrentHashMap<>();

    private MetaXCustomManager() {
    }

    public static void registerCustomProxy(String path, Class<? extends IMetaXBaseProxy> proxyClass) {
        if (path != null && proxyClass != null) {
            sProxyClasses.put(path, proxyClass);
        }
    }

    public static boolean hasCustomProxy(String path) {
        return path != null && sProxyClasses.containsKey(path);
    }

    /**
     * A new proxy of the class registered for the path, wrapping target; null when none is
     * registered or it cannot be created.
     */
    public static Object getProxy(String path, Object target) {
        Class<? extends IMetaXBaseProxy> proxyClass = path == null ? null : sProxyClasses.get(path);
        if (proxyClass == null) {
            return null;
        }
        try {
            IMetaXBaseProxy proxy = proxyClass.getConstructor().newInstance();
            proxy.register(target);
            return proxy;
        } catch (Exception e) {
            return null;
        }
    }
}
