/*
 * Registers two app-level activities in the "newcar" group. The root table maps the key
 * "app$$newcar" to this class. Neither path clashes with the new-car library's twenty-seven keys,
 * so both sets can sit in one map.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.carclient.CommonWebActivity;
import com.dortefen.carclient.NewCarCategoryActivity;
import com.dortefen.wbrouter.bean.RouteMeta;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;

import java.util.Map;

public class WBRouter$$Group$$app$$newcar implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> routes) {
    routes.put("/newcar/newcarcategory", RouteMeta.build(RouteType.ACTIVITY, NewCarCategoryActivity.class, "newcar", "/newcar/newcarcategory", null, null, 0));
    routes.put("/newcar/common", RouteMeta.build(RouteType.ACTIVITY, CommonWebActivity.class, "newcar", "/newcar/common", null, null, 0));
  }
}
