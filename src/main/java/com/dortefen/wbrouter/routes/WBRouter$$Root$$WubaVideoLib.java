/*
 * Adds "WubaVideoLib$$core" to the group index. A "core" path lookup loads this group alongside
 * the IM library's, and both put their routes into one route map.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.core.template.IRouteRoot;

import java.util.Map;

/**
 * Route groups of the WubaVideoLib module.
 */
public class WBRouter$$Root$$WubaVideoLib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("WubaVideoLib$$core", WBRouter$$Group$$WubaVideoLib$$core.class);
  }
}
