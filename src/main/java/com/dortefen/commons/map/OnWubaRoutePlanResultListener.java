/*
 * Adapter over the map SDK's route search listener: all six result callbacks do nothing. A
 * subclass that plans, say, a driving route overrides only onGetDrivingRouteResult, and results of
 * every other kind are dropped.
 */
package com.dortefen.commons.map;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * A route plan listener that ignores every result; subclasses override the kinds they ask for.
 */
public abstract class OnWubaRoutePlanResultListener implements OnGetRoutePlanResultListener {
    /**
     * A result of a kind the subclass does not override is dropped here without being read.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }
}
