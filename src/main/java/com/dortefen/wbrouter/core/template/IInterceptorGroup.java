package com.dortefen.wbrouter.core.template;

import com.dortefen.wbrouter.bean.InterceptorMeta;

import java.util.Map;

/**
 * The interceptors of one module, keyed by interceptor name.
 */
public interface IInterceptorGroup {
    void loadInto(Map<String, InterceptorMeta> interceptors);
}
