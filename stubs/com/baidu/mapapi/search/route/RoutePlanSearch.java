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
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        return answer(new Runnable() {
            @Override
            public void run() {
                mListener.onGetTransitRouteResult(new TransitRouteResult());
            }
        });
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        return answer(new Runnable() {
            @Override
            public void run() {
                mListener.onGetWalkingRouteResult(new WalkingRouteResult());
            }
        });
    }

    /** Delivers the answer later on the main thread, while a listener is still set. */
    private boolean answer(final Runnable answer) {
        if (mDestroyed) {
            return false;
        }
        SearchDispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    answer.run();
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
