/*
 * Adds the two video screens to the "core" group as activity routes, each with null string slots
 * and a final 0. Their paths do not overlap the IM library's "/core/..." keys, so loading both
 * groups into one map keeps every entry.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.bean.RouteMeta;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;
import com.dortefen.zenvelor.activity.SimpleVideoActivity;
import com.dortefen.zenvelor.activity.VideoDetailActivity;

import java.util.Map;

public class WBRouter$$Group$$WubaVideoLib$$core implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> routes) {
    routes.put("/core/video", RouteMeta.build(RouteType.ACTIVITY, SimpleVideoActivity.class, "core", "/core/video", null, null, 0));
    routes.put("/core/videodetail", RouteMeta.build(RouteType.ACTIVITY, VideoDetailActivity.class, "core", "/core/videodetail", null, null, 0));
  }
}
