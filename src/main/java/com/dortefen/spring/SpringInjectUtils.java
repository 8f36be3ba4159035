/*
 * Decides whether a class may be registered. It must be non-null, a class rather than an
 * interface, and directly declare exactly one interface. That interface must directly extend
 * ISpringInject and nothing else. The log is static and shared by all callers; SpringProvider.init
 * sets it.
 */
package com.dortefen.spring;

/**
 * Spring的工具类
 */
public class SpringInjectUtils {
    private static ISpringLog sLog;

    public static void setLog(ISpringLog log) {
        sLog = log;
    }

    public static boolean isValidOnSpringEvent(final Class<?> implClass) {
        //规则：等同于接口实现类，但是其实现的接口必须直接继承ISpringInject

        if (sLog != null) {
            sLog.logDebug("SpringEvent注册类 " + implClass);
        }

        if (implClass == null) {
            //type还有可能为空
            if (sLog != null) {
                sLog.logDebug("SpringEvent注册的实现类字节码为空");
            }
            return false;
        }

        if (implClass.isInterface()) {
            //只接受实现类，不接受接口
            if (sLog != null) {
                sLog.logDebug("SpringEvent注册只能是实现类不能是接口");
            }
            return false;
        }

        // A class implementing ISpringInject itself fails, since ISpringInject has no
        // superinterfaces. So does one whose interface extends a subinterface of ISpringInject, or
        // one that adds a second interface.
        Class<?>[] interfacesClass = implClass.getInterfaces();
        //第一要求 该Class只能实现一个接口
        if (interfacesClass.length == 1
                //接下来要求这个接口只继承ISpringInject本身，不能为其子接口
                && interfacesClass[0].getInterfaces() != null
                && interfacesClass[0].getInterfaces().length == 1
                && interfacesClass[0].getInterfaces()[0] == ISpringInject.class) {

            if (sLog != null) {
                sLog.logDebug("SpringEvent注册类 " + implClass + " 符合预期");
            }

            return true;
        }


        if (sLog != null) {
            sLog.logDebug("SpringEvent注册类 " + implClass + " 不符合预期，他必须只能实现一个接口且该接口必须继承ISpringEvent");
        }

        return false;
    }
}
