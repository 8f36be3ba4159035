/*
 * Holds one private singleton with two maps keyed by the interface's class name: the registered
 * implementation classes and the instances built from them. There are seven public register and
 * get pairs, all delegating to the same two synchronized methods, so registration and lookup never
 * interleave. Registering again for the same interface replaces the class and drops the cached
 * instance. When construction fails, nothing is cached, so the next get tries again.
 */
package com.dortefen.platformservice;

import java.util.HashMap;
import java.util.Map;

/**
 * The app registers the class behind each platform service; the service is built on first request
 * through its no-argument constructor and then shared. Until a class is registered the getter
 * gives null.
 */
public class PlatFormServiceRegistry {

    /**
     * The only instance; the static methods go through it, since the constructor is private.
     */
    private static final PlatFormServiceRegistry INSTANCE = new PlatFormServiceRegistry();

    /**
     * Keys are interface class names, so a registered class and its built instance pair up under
     * the same key.
     */
    private final Map<String, Class<? extends IService>> serviceClasses = new HashMap<>();
    private final Map<String, IService> services = new HashMap<>();

    private PlatFormServiceRegistry() {
    }

    /**
     * Null arguments are ignored and leave any earlier registration in place.
     */
    private synchronized void registeService(Class<? extends IService> serviceInterface, Class<? extends IService> serviceImpl) {
        if (serviceInterface == null || serviceImpl == null) {
            return;
        }
        serviceClasses.put(serviceInterface.getName(), serviceImpl);
        // Drops the old instance so the next get builds the newly registered class.
        services.remove(serviceInterface.getName());
    }

    @SuppressWarnings("unchecked")
    private synchronized <T extends IService> T getService(Class<T> serviceInterface) {
        // A cached instance is returned without touching reflection.
        IService service = services.get(serviceInterface.getName());
        if (service == null) {
            Class<? extends IService> serviceImpl = serviceClasses.get(serviceInterface.getName());
            if (serviceImpl == null) {
                return null;
            }
            try {
                java.lang.reflect.Constructor<? extends IService> constructor = serviceImpl.getDeclaredConstructor();
                // setAccessible lets a private no-argument constructor be used too.
                constructor.setAccessible(true);
                service = constructor.newInstance();
            } catch (Exception e) {
                // Any reflection failure, such as a missing no-argument constructor or a
                // constructor that throws, gives null and caches nothing.
                return null;
            }
            services.put(serviceInterface.getName(), service);
        }
        // The cast holds because registration only accepts implementations of the matching
        // interface.
        return (T) service;
    }

    public static void registeAppInfoService(Class<? extends IAppInfoService> serviceImpl) {
        INSTANCE.registeService(IAppInfoService.class, serviceImpl);
    }

    public static IAppInfoService getAppInfoService() {
        return INSTANCE.getService(IAppInfoService.class);
    }

    public static void registeILoggerService(Class<? extends ILoggerService> serviceImpl) {
        INSTANCE.registeService(ILoggerService.class, serviceImpl);
    }

    public static ILoggerService getILoggerService() {
        return INSTANCE.getService(ILoggerService.class);
    }

    public static void registeLoginInfoService(Class<? extends ILoginInfoService> serviceImpl) {
        INSTANCE.registeService(ILoginInfoService.class, serviceImpl);
    }

    public static ILoginInfoService getAppLoginInfoService() {
        return INSTANCE.getService(ILoginInfoService.class);
    }

    public static void registeCityInfoService(Class<? extends ICityInfoService> serviceImpl) {
        INSTANCE.registeService(ICityInfoService.class, serviceImpl);
    }

    public static ICityInfoService getCityInfoService() {
        return INSTANCE.getService(ICityInfoService.class);
    }

    public static void registeIJumpService(Class<? extends IJumpService> serviceImpl) {
        INSTANCE.registeService(IJumpService.class, serviceImpl);
    }

    public static IJumpService getIJumpService() {
        return INSTANCE.getService(IJumpService.class);
    }

    public static void registeIActionLogService(Class<? extends IActionLogService> serviceImpl) {
        INSTANCE.registeService(IActionLogService.class, serviceImpl);
    }

    public static IActionLogService getIActionLogService() {
        return INSTANCE.getService(IActionLogService.class);
    }

    public static void registeIShareInfoService(Class<? extends IShareInfoService> serviceImpl) {
        INSTANCE.registeService(IShareInfoService.class, serviceImpl);
    }

    public static IShareInfoService getIShareInfoService() {
        return INSTANCE.getService(IShareInfoService.class);
    }
}
