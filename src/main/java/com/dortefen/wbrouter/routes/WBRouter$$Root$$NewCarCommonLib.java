/*
 * Maps the key "NewCarCommonLib$$newcar" to its group class. init finds this class by its Root
 * prefix, and the group class itself is created only when "newcar" is loaded.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.core.template.IRouteRoot;

import java.util.Map;

/**
 * Route groups of the NewCarCommonLib module.
 */
public class WBRouter$$Root$$NewCarCommonLib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("NewCarCommonLib$$newcar", WBRouter$$Group$$NewCarCommonLib$$newcar.class);
  }
}
