package com.dortefen.wbrouter.core.template;

import com.dortefen.wbrouter.bean.RouteMeta;

import java.util.Map;

/**
 * The routes of one group, keyed by path.
 */
public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> routes);
}
