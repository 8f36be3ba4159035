/*
 * Builds a registry of custom implementation classes, keyed by the interface each is registered
 * for, plus an optional log. SpringProvider.init later takes the log and copies the map with
 * putAll. Registration calls return this for chaining and log through mLog, so setLog must come
 * first for their messages to appear. Class validation logs separately, through the static log in
 * SpringInjectUtils.
 */
package com.dortefen.spring;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 在{@link SpringProvider}初始化之前统一配置，初始化之后再次配置不会生效
 */
public class SpringConfig {
    public static final String TAG = "SpringBuilder";

    /**
     * 自定义实现类映射，key 为实现类对应的接口
     */
    private final ConcurrentHashMap<Class<?>, Class<? extends ISpringInject>> mCustomSpringItemImpMap =
            new ConcurrentHashMap<Class<?>, Class<? extends ISpringInject>>();

    /**
     * 日志接口，只有logDebug
     */
    private ISpringLog mLog;

    public SpringConfig setLog(ISpringLog log) {
        mLog = log;
        return this;
    }



    public ISpringLog getLogInterface() {
        return mLog;
    }

    /**
     * 注入转换类，注意是自动选择实现类（或其父类）的第一个实现接口作为key
     * 即该类只能是实现一个接口
     *
     * @param implClass 用于处理指定key在业务端的转换类
     */
    public SpringConfig injectCustomSpringItem(Class<? extends ISpringInject> implClass) {
        return injectCustomSpringItem(null, implClass);
    }


    /**
     * 注入转换类，key 同样由实现类自动选择，interfaceClass 不参与
     *
     * @param implClass 用于处理指定key在业务端的转换类
     */
    public SpringConfig injectCustomSpringItem(Class<?> interfaceClass, Class<? extends ISpringInject> implClass) {
        try {
            // Direct case: implClass itself declares exactly one interface that extends
            // ISpringInject, e.g. BaseUITitleBarActivitySpringDefaultImpl is keyed by
            // IBaseUITitleBarActivitySpring.
            if (SpringInjectUtils.isValidOnSpringEvent(implClass)) {
                Class<?>[] interfacesClass = implClass.getInterfaces();
                //SpringEvent规定有且只有一个实现，这里无需考虑其他实现类
                if (mCustomSpringItemImpMap.containsKey(interfacesClass[0])) {
                    if (mLog != null) {
                        mLog.logDebug(implClass + " 已经存在了,本次注册将覆盖之前的" +
                                interfacesClass[0] + " value " + mCustomSpringItemImpMap.get(interfacesClass[0]).getName());
                    }
                }
                if (mLog != null) {
                    mLog.logDebug(implClass + " 注册方式为接口实现类方式，注册成功 key " +
                            interfacesClass[0] + " value " + implClass);
                }

                // put replaces any earlier class for the same key, so the last registration wins.
                mCustomSpringItemImpMap.put(interfacesClass[0], implClass);

            } else {
                // Subclass case: getInterfaces lists only directly declared interfaces, so a
                // subclass of a default implementation that declares none fails the check above.
                // Its superclass is checked instead and supplies the key, e.g. a subclass of
                // BaseUITitleBarActivitySpringDefaultImpl is still keyed by
                // IBaseUITitleBarActivitySpring. Only the direct superclass is tried, so a class
                // two levels down is rejected.
                Class<?> superClass = implClass.getSuperclass();
                if (SpringInjectUtils.isValidOnSpringEvent(superClass)) {
                    if (mCustomSpringItemImpMap.containsKey(superClass.getInterfaces()[0])) {
                        if (mLog != null) {
                            mLog.logDebug(implClass + " 已经存在了,本次注册将覆盖之前的" +
                                    superClass.getInterfaces()[0] + " value " + mCustomSpringItemImpMap.get(superClass.getInterfaces()[0]).getName());
                        }
                    }
                    if (mLog != null) {
                        mLog.logDebug(implClass + " 注册方式为默认实现类子类方式，注册成功 key " +
                                superClass.getInterfaces()[0] + " value " + implClass);
                    }

                    mCustomSpringItemImpMap.put(superClass.getInterfaces()[0], implClass);
                } else {
                    if (mLog != null) {
                        mLog.logDebug(implClass + " 注册方式失败不符合规范");
                    }

                }

            }

        } catch (Exception e) {
            // Any failure, including the NullPointerException from getSuperclass on a null
            // implClass, is swallowed and this is still returned, so a chain continues without
            // that entry.
            e.printStackTrace();
            if (mLog != null) {
                mLog.logDebug("注册异常 " + e.getMessage());
            }
        }
        return this;
    }

    /**
     * Returns the live map, not a copy.
     */
    public ConcurrentHashMap<Class<?>, Class<? extends ISpringInject>> getCustomSpringItemImpMap() {
        return mCustomSpringItemImpMap;
    }
}
