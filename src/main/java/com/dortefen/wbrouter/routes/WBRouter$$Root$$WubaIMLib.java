/*
 * Maps the key "WubaIMLib$$core" to its group class, so a lookup for group "core" loads it
 * together with every other module's "$$core" group.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.core.template.IRouteRoot;

import java.util.Map;

/**
 * Route groups of the WubaIMLib module.
 */
public class WBRouter$$Root$$WubaIMLib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("WubaIMLib$$core", WBRouter$$Group$$WubaIMLib$$core.class);
  }
}
