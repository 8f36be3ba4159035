package com.dortefen.imsg.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the nodes of a route as markers on a map and tells which node was tapped.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap mBaiduMap;
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final List<LatLng> mPoints = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /** The points of the route's nodes, in order. */
    protected abstract List<LatLng> getNodePoints();

    /** A node marker was tapped; true when handled. */
    public abstract boolean onRouteNodeClick(int index);

    public void addToMap() {
        mOverlays.clear();
        mPoints.clear();
        for (LatLng point : getNodePoints()) {
            if (point == null) {
                continue;
            }
            mPoints.add(point);
            mOverlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(point).zIndex(mPoints.size())));
        }
    }

    /** Centres the map on the middle of the route's nodes. */
    public void zoomToSpan() {
        if (mPoints.isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng point : mPoints) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLng = Math.max(maxLng, point.longitude);
        }
        LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = mOverlays.indexOf(marker);
        return index >= 0 && onRouteNodeClick(index);
    }
}
