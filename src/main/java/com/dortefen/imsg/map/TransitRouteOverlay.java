/*
 * Gives OverlayManager the points to mark for a transit route. setData stores the route, then
 * addToMap asks getNodePoints for the entrance location of each step. Subclasses still decide what
 * a tapped node does.
 */
package com.dortefen.imsg.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * A bus route on the map: one marker at the entrance of each step.
 */
public abstract class TransitRouteOverlay extends OverlayManager {

    private TransitRouteLine mRouteLine;

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    protected List<LatLng> getNodePoints() {
        List<LatLng> points = new ArrayList<>();
        // With no route set or no steps the list is empty and nothing is drawn. Steps without an
        // entrance are skipped, so a tapped marker's index need not match its step's index.
        if (mRouteLine != null && mRouteLine.getAllStep() != null) {
            for (TransitRouteLine.TransitStep step : mRouteLine.getAllStep()) {
                if (step.getEntrance() != null) {
                    points.add(step.getEntrance().getLocation());
                }
            }
        }
        return points;
    }
}
