/*
 * Offers a callback-style way to get one position: getPosition wraps a PositionCallBack in a
 * LocationObserver and adds it to the LocationObserable singleton, and the observer maps each
 * WubaLocationData state to a log line, an error call or a success call. It removes itself after
 * the first error or success. A separate synchronous route asks whether the located city is
 * abroad.
 */
package com.dortefen.walle.ext.location;

import android.app.Activity;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class SimpleLocationUtil {
    public static String SET_LOCATION_LON;
    public static String SET_LOCATION_LAT;
    public static boolean SET_LOCATION_SIMULATION;


    public static boolean getLocationCityIsAbroad() {
        Response response = Walle.route(Request.obtain().setPath("location/getLocationCityIsAbroad"));
        // Reads the "result" boolean that LocationHandle.getLocationCityIsAbroad puts into the
        // response.
        return response.getBoolean("result");
    }

    public static final String TYPE_BAIDU = "baidu";

    public static Observer mLocationObserver;

    public static void getPosition(Activity activity, boolean isFast,
                                   PositionCallBack position) {
        LocationObserable locationObserable = LocationObserable.getInstance(activity);
        // The static field is the strong reference to the newest observer, since LocationObserable
        // holds it only weakly, so a replaced one can be collected and its map entry cleared.
        // getPosition only registers; it starts no locating itself.
        mLocationObserver = new LocationObserver(activity, position, locationObserable);
        locationObserable.addLocationObserver(mLocationObserver);
    }

    public interface PositionCallBack {
        public void success(String lon, String lat,
                            String address);

        public void error();
    }

    public static class LocationObserver implements Observer {

        private WeakReference<Activity> sActivityWeakReference;
        private PositionCallBack sPosition;
        private LocationObserable sLocationObserable;

        public LocationObserver(Activity activity, PositionCallBack position, LocationObserable locationObserable) {
            sActivityWeakReference = new WeakReference<Activity>(activity);
            sPosition = position;
            sLocationObserable = locationObserable;
        }

        @Override
        public void update(Observable observable, Object data) {
            Activity activity = sActivityWeakReference.get();
            // A missing or finishing Activity drops the update without a callback, and the
            // observer unregisters itself.
            if (activity == null || activity.isFinishing()) {
                if (sLocationObserable != null) {
                    sLocationObserable.removeLocationObserver(this);
                }
                return;
            }
            if (sPosition == null || sLocationObserable == null) {
                return;
            }
            ILocation.WubaLocationData locationData = (ILocation.WubaLocationData) data;
            // States 0 and 1 only log and keep the observer registered; state 3 falls through to
            // 4, so a fix without a business area still reports success. A success with no
            // location object leaves the observer registered for a later update.
            switch (locationData.state) {
                case 0:
                    LOGGER.w("puff_poi", "定位中");
                    break;
                case 1:
                    LOGGER.w("puff_poi", "定位成功，请求商圈中...");
                    break;
                case 2:
                    LOGGER.w("puff_poi", "定位失败（是真正的没有定位到坐标）");
                    sPosition.error();
                    sLocationObserable.removeLocationObserver(this);
                    break;
                case 3:
                    LOGGER.w("puff_poi", "定位成功，但请求商圈失败");
                    // 继续按定位成功处理
                case 4:
                    LOGGER.w("puff_poi", "定位成功，真正的成功");
                    if (locationData != null && locationData.location != null) {
                        sPosition.success(locationData.location.lon, locationData.location.lat, locationData.location.owner);
                        sLocationObserable.removeLocationObserver(this);
                    }
                    break;
            }
        }
    }
}
