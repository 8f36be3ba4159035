package com.dortefen.wbrouter.core.template;

import java.util.Map;

/**
 * The route groups of one module, keyed by "module$$group".
 */
public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
