package com.dortefen.wbrouter.routes;

import com.dortefen.carclient.CommonWebActivity;
import com.dortefen.carclient.NewCarCategoryActivity;
import com.dortefen.wbrouter.bean.RouteMeta;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;

import java.util.Map;

/**
 * The "core" group supplied by the app module itself: the main page and the common web page that
 * IM cards (also as a "link") and the kick-out dialog jump to. Its paths don't overlap with the IM and video "core"
 * routes.
 */
public class WBRouter$$Group$$app$$core implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> routes) {
    routes.put("/core/main", RouteMeta.build(RouteType.ACTIVITY, NewCarCategoryActivity.class, "core", "/core/main", null, null, 0));
    routes.put("/core/common", RouteMeta.build(RouteType.ACTIVITY, CommonWebActivity.class, "core", "/core/common", null, null, 0));
    routes.put("/core/link", RouteMeta.build(RouteType.ACTIVITY, CommonWebActivity.class, "core", "/core/link", null, null, 0));
  }
}
