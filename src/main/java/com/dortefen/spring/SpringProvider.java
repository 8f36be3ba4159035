/*
 * Process-wide singleton that turns an interface class into a new instance of its registered
 * implementation. init copies the registrations from a SpringConfig once. create then looks up the
 * interface, falls back to a caller-given default class, and instantiates it through its
 * no-argument constructor. Failures in create are caught and reported as a null result.
 */
package com.dortefen.spring;

import java.util.concurrent.ConcurrentHashMap;

public class SpringProvider {

    /**
     * 自定义实现类映射，key 为实现类对应的接口
     */
    private final ConcurrentHashMap<Class<?>, Class<? extends ISpringInject>> mCustomSpringItemImpMap =
            new ConcurrentHashMap<Class<?>, Class<? extends ISpringInject>>();

    private ISpringLog mLog;

    /**
     * 是否已经调用init进行初始化，未初始化时调用{@link #create(Class)}将返回null
     */
    private volatile boolean mIsInit;

    /**
     * The holder class is initialized on the first getInstance call, which the JVM makes
     * thread-safe, so the instance is built lazily and only once.
     */
    private static class SpringProvidersHolder {
        private static final SpringProvider S_SPRING_PROVIDER_INSTANCE = new SpringProvider();
    }

    public static SpringProvider getInstance() {
        return SpringProvidersHolder.S_SPRING_PROVIDER_INSTANCE;
    }

    private SpringProvider() {

    }

    /**
     * 初始化配置，只能初始化一次，重复调用将被忽略
     */
    public void init(SpringConfig config) {
        if (config == null) {
            return;
        }

        // The log is replaced on every non-null config, even a repeated one that is then ignored.
        // SpringInjectUtils keeps the log from the first init.
        mLog = config.getLogInterface();

        if (mIsInit) {
            if (mLog != null) {
                mLog.logDebug("不能重复初始化！！");
            }
            return;
        }

        SpringInjectUtils.setLog(mLog);

        //配置用于自定义的实现类
        mCustomSpringItemImpMap.clear();
        mCustomSpringItemImpMap.putAll(config.getCustomSpringItemImpMap());

        // Set last, after the map is filled; because the field is volatile, a thread that sees
        // true in create also sees the copied entries.
        mIsInit = true;
    }

    /**
     * 创建实现类Class 实例
     *
     * @param interfaceClazz 为实现类对应的接口
     */
    public <T extends ISpringInject> T create(Class<T> interfaceClazz) {
        return create(interfaceClazz, null);
    }


    /**
     * 创建实现类Class 实例，出错时返回null
     *
     * @param interfaceClazz 为实现类对应的接口，不能为null
     * @param defImplClass   没有注册自定义实现类时使用的默认实现类
     */
    public <T extends ISpringInject> T create(Class<T> interfaceClazz, Class<? extends ISpringInject> defImplClass) {
        try {
            // These throws land in the catch below, so calling before init or with null yields
            // null plus a log line, not an exception.
            if (!mIsInit) {
                throw new RuntimeException("必须先调用init方法进行初始化！！");
            }

            if (interfaceClazz == null) {
                throw new RuntimeException("第一个参数 必须传入实现类的接口！！");
            }
            Class<?> mEventImpClass = null;

            mEventImpClass = mCustomSpringItemImpMap.get(interfaceClazz);

            if (mEventImpClass == null) {

                if (mLog != null) {
                    mLog.logDebug(interfaceClazz + " 没有匹配到对应的自定义实现类,准备用默认的实现类进行构造");
                }

                if (defImplClass == null) {
                    if (mLog != null) {
                        mLog.logDebug(interfaceClazz + " 默认实现类也是空！！");
                    }

                    return null;
                }
                mEventImpClass = defImplClass;
            }

            // Needs an accessible no-argument constructor. An abstract class, a missing
            // constructor, or a constructor that throws all end in the catch and give null.
            return (T) mEventImpClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            if (mLog != null) {
                mLog.logDebug(e.toString());
            }
        }

        return null;
    }
}
