// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: turns a point into
// nearby places. It asks the device's geocoder (Android's Geocoder) for the addresses at the point;
// without one, or when it fails, the answer is an empty result with NETWORK_ERROR.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchDispatcher;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mDestroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = lookUp(point);
                SearchDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null && !mDestroyed) {
                            mListener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder").start();
        return true;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        // City and area codes are never set on this result and stay 0, whereas Baidu's service
        // fills getCityCode and getAdcode from its answer.
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (SDKInitializer.getContext() == null || !Geocoder.isPresent()) {
            return result;
        }
        try {
            List<Address> addresses = new Geocoder(SDKInitializer.getContext())
                    .getFromLocation(point.latitude, point.longitude, 10);
            if (addresses != null) {
                for (Address a : addresses) {
                    PoiInfo poi = new PoiInfo();
                    poi.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
                    poi.name = a.getFeatureName() != null ? a.getFeatureName() : poi.address;
                    poi.city = a.getLocality();
                    poi.location = a.hasLatitude() && a.hasLongitude()
                            ? new LatLng(a.getLatitude(), a.getLongitude()) : point;
                    result.getPoiList().add(poi);
                }
            }
            result.error = result.getPoiList().isEmpty()
                    ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        } catch (Exception e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        return result;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
