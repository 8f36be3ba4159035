/*
 * Supplies the entrance of each walking step as a marker point to OverlayManager. Call setData
 * with the route before addToMap. What happens when a marker is tapped is left to subclasses.
 */
package com.dortefen.imsg.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * A walking route on the map: one marker at the entrance of each step.
 */
public abstract class WalkingRouteOverlay extends OverlayManager {

    private WalkingRouteLine mRouteLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    protected List<LatLng> getNodePoints() {
        List<LatLng> points = new ArrayList<>();
        // An unset route or a route without steps gives no points. Steps lacking an entrance are
        // left out, which shifts marker indexes relative to step indexes.
        if (mRouteLine != null && mRouteLine.getAllStep() != null) {
            for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
                if (step.getEntrance() != null) {
                    points.add(step.getEntrance().getLocation());
                }
            }
        }
        return points;
    }
}
