// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: plans routes between
// two points. Without a map server each search answers an empty result with NETWORK_ERROR.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchDispatcher;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener mListener;
    private boolean mDestroyed;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        if (mDestroyed || option == null || option.from == null || option.to == null) {
            return false;
        }
        SearchDispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onGetTransitRouteResult(new TransitRouteResult());
                }
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (mDestroyed || option == null || option.from == null || option.to == null) {
            return false;
        }
        SearchDispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onGetWalkingRouteResult(new WalkingRouteResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
