/*
 * Maps the app module's group keys to group classes. It stores Class objects rather than
 * instances, so filling this table does not run any group's loadInto.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.core.template.IRouteRoot;

import java.util.Map;

public class WBRouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Each key joins the module and group names with "$$", the same pair that ends the registered
    // group class's name.
    routes.put("app$$core", WBRouter$$Group$$app$$core.class);
    routes.put("app$$newcar", WBRouter$$Group$$app$$newcar.class);
  }
}
