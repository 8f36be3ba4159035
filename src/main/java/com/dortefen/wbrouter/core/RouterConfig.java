/*
 * Holds the router's startup settings, built through the nested Builder. The Builder starts with a
 * default logger, the scheme "wbmain" and the authority "jump". Most setters ignore null or empty
 * input, so a default or earlier value survives. build passes every field to the constructor
 * unchanged. The whitelist it collects decides which interceptors InterceptorManager runs and in
 * what order.
 */
package com.dortefen.wbrouter.core;

import android.text.TextUtils;

import com.dortefen.wbrouter.bean.ICommonMeta;
import com.dortefen.wbrouter.core.callback.ErrorCallback;
import com.dortefen.wbrouter.core.callback.NavigationCallback;
import com.dortefen.wbrouter.core.service.SerializationService;
import com.dortefen.wbrouter.core.utils.DefaultLogger;
import com.dortefen.wbrouter.core.utils.IRouterLog;

import java.util.ArrayList;

public class RouterConfig {
    private IRouterLog routerLog;
    private boolean debuggable;
    private String defaultScheme;
    private String defaultAuthority;
    private ArrayList<String> interceptorWhiteList;
    private Class<? extends ICommonMeta> commonMetaClass;
    private SerializationService serializationService;
    private NavigationCallback commonNavigationCallback;
    private ErrorCallback errorCallback;

    public IRouterLog getRouterLog() {
        return routerLog;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public String getDefaultScheme() {
        return defaultScheme;
    }

    public String getDefaultAuthority() {
        return defaultAuthority;
    }

    /**
     * Returns the list itself; it is null when built from a Builder that never added a name, which
     * InterceptorManager treats as having no interceptors.
     */
    public ArrayList<String> getInterceptorWhiteList() {
        return interceptorWhiteList;
    }

    public Class<? extends ICommonMeta> getCommonMetaClass() {
        return commonMetaClass;
    }

    public SerializationService getSerializationService() {
        return serializationService;
    }

    public NavigationCallback getCommonNavigationCallback() {
        return commonNavigationCallback;
    }

    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    /**
     * Parameter order differs from field order: the whitelist comes third, before the scheme and
     * authority, so callers must match it.
     */
    public RouterConfig(IRouterLog routerLog,
                        boolean debuggable,
                        ArrayList<String> interceptorWhiteList,
                        String defaultScheme,
                        String defaultAuthority,
                        Class<? extends ICommonMeta> commonMetaClass,
                        SerializationService serializationService,
                        NavigationCallback commonNavigationCallback,
                        ErrorCallback errorCallback) {
        this.routerLog = routerLog;
        this.debuggable = debuggable;
        this.interceptorWhiteList = interceptorWhiteList;
        this.defaultScheme = defaultScheme;
        this.defaultAuthority = defaultAuthority;
        this.commonMetaClass = commonMetaClass;
        this.serializationService = serializationService;
        this.commonNavigationCallback = commonNavigationCallback;
        this.errorCallback = errorCallback;
    }

    public static final class Builder {
        private IRouterLog routerLog;
        private boolean debuggable;
        private String defaultScheme;
        private String defaultAuthority;
        private ArrayList<String> interceptorWhiteList;
        private Class<? extends ICommonMeta> commonMetaClass;
        private SerializationService serializationService;
        private NavigationCallback commonNavigationCallback;
        private ErrorCallback errorCallback;

        public Builder() {
            //默认路由日志
            this.routerLog = new DefaultLogger(IRouterLog.Companion.getTAG());
            //默认scheme
            this.defaultScheme = "wbmain";
            //默认authority
            this.defaultAuthority = "jump";
        }

        /**
         * 设置路由日志
         * 不设置的情况下，默认使用自带的路由日志
         */
        public Builder setRouterLog(IRouterLog routerLog) {
            // A null argument keeps the current logger, so the default cannot be removed this way.
            if (routerLog != null) {
                this.routerLog = routerLog;
            }
            return this;
        }

        /**
         * 设置是否开启调试模式
         */
        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        /**
         * 添加拦截器白名单（名称，对应 @Interceptor 的value值）
         */
        public Builder addWhiteInterceptor(String interceptorName) {
            //重复的不做处理
            if (interceptorWhiteList == null) {
                // Created on the first add, so a Builder that never adds a name yields a null
                // whitelist.
                interceptorWhiteList = new ArrayList<>();
            }
            // Duplicates are dropped and the first position is kept: adding "a", "b", "a" gives
            // ["a", "b"].
            if (interceptorWhiteList.contains(interceptorName)) {
                return this;
            }
            // Insertion order is the order in which the interceptors run.
            interceptorWhiteList.add(interceptorName);
            return this;
        }


        /**
         * 默认的scheme
         * 不设置的情况下，使用自带的默认scheme
         */
        public Builder setDefaultScheme(String defaultScheme) {
            // An empty string counts as unset and leaves the current value.
            if (!TextUtils.isEmpty(defaultScheme)) {
                this.defaultScheme = defaultScheme;
            }
            return this;
        }

        /**
         * 默认的authority
         * 不设置的情况下，使用自带的默认authority
         */
        public Builder setDefaultAuthority(String defaultAuthority) {
            // Null and empty input are treated alike and keep the current authority.
            if (!TextUtils.isEmpty(defaultAuthority)) {
                this.defaultAuthority = defaultAuthority;
            }
            return this;
        }

        /**
         * 设置ICommonMeta实现类
         */
        public Builder setCommonMetaClass(Class<? extends ICommonMeta> commonMetaClass) {
            // Null keeps the earlier class; there is no default, so the getter returns null until
            // one is set.
            if (commonMetaClass != null) {
                this.commonMetaClass = commonMetaClass;
            }
            return this;
        }

        /**
         * 设置序列化实现类
         */
        public Builder setSerializationService(SerializationService serializationService) {
            if (serializationService != null) {
                this.serializationService = serializationService;
            }
            return this;
        }

        /**
         * 设置全局NavigationCallback
         */
        public Builder setCommonNavigationCallback(NavigationCallback commonNavigationCallback) {
            if (commonNavigationCallback != null) {
                this.commonNavigationCallback = commonNavigationCallback;
            }
            return this;
        }

        /**
         * 设置全局错误回调
         */
        public Builder setErrorCallback(ErrorCallback errorCallback) {
            // Unlike most setters this one accepts null, so passing null clears an earlier error
            // callback.
            this.errorCallback = errorCallback;
            return this;
        }

        public RouterConfig build() {
            // The whitelist is passed by reference, so names added to this Builder afterwards also
            // show up in configs already built.
            return new RouterConfig(routerLog, debuggable, interceptorWhiteList, defaultScheme, defaultAuthority, commonMetaClass,
                    serializationService, commonNavigationCallback, errorCallback);
        }
    }
}
