/*
 * Keeps a map from a service interface's class name to an implementation class. On the first
 * lookup it builds that implementation through the class's public no-argument constructor, then
 * returns the same instance on every later lookup. The two public static methods reach the private
 * members through the singleton held in Holder. Registration has to come before the first lookup,
 * because once an instance is cached it is returned even if a different class is registered later.
 */
package com.dortefen.ajkplatformservice;

import com.dortefen.platformservice.IService;

import java.util.HashMap;

public class AJKPlatFormServiceRegistry {

    public static class Holder {
        public static AJKPlatFormServiceRegistry instance = new AJKPlatFormServiceRegistry();
    }

    private String TAG = getClass().getSimpleName();

    private HashMap<String, IService> serviceImplHashMap = new HashMap<>();

    private HashMap<String, Class<? extends IService>> serviceClassHashMap = new HashMap<>();

    private AJKPlatFormServiceRegistry() {

    }

    private static AJKPlatFormServiceRegistry getInstance() {
        return Holder.instance;
    }

    private <T> void registeService(Class classI, Class<? extends IService> classImpl) {
        if (classI != null && classImpl != null) {
            // Keyed by the interface's fully qualified name; registering again replaces the class
            // but not an instance already cached for that name.
            serviceClassHashMap.put(classI.getName(), classImpl);
        }
    }

    private <T>T getService(Class<? extends T> classI) {
        if (classI == null) {
            return null;
        }
        IService iService = serviceImplHashMap.get(classI.getName());
        //没有获取到接口实现类
        if (iService == null) {
            try {
                //找到对应的业务Service
                Class clsImpl = serviceClassHashMap.get(classI.getName());
                //找不到实现类则返回null
                if (clsImpl == null) {
                    // No class is registered for this interface, so iService is still null here
                    // and null is returned without caching anything.
                    return (T) iService;
                } else {
                    //调用构造方法生成实例（前提是提供实现类的默认构造方法）
                    iService = (IService) clsImpl.getConstructor().newInstance();
                }
            } catch (Exception e) {
                // If construction throws, null is returned and nothing is cached, so the next
                // lookup tries the constructor again.
                return (T) iService;
            }
            try {
                serviceImplHashMap.put(classI.getName(), iService);
            } catch (Exception e) {
                //容错处理，避免crash
            }
        }

        return (T) iService;
    }

    /**
     * 注册发送日志服务实现类
     * @param serviceImplClass 服务实现类
     */
    public static void registeAJKSendLogService(Class<? extends IAJKSendLogService> serviceImplClass){
        getInstance().
                registeService(IAJKSendLogService.class, serviceImplClass);
    }

    /**
     * 获取发送日志服务
     */
    public static IAJKSendLogService getAJKSendLogService() {
        return getInstance().getService(IAJKSendLogService.class);
    }

}
