/*
 * Reports whether device location is available, and adapts Android location-provider callbacks to
 * a single-method listener. isLocationEnabled asks the system LocationManager about the GPS and
 * network providers separately. The nested listener passes each location fix to the static
 * ILocationListener held in mLocationListener.
 */
package com.dortefen.newcar.commonlib.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationUtils {

    private static final float METER_POSITION = 0;
    private static final long REFRESH_TIME = 5000;
    private static ILocationListener mLocationListener;

    public interface ILocationListener{
        void onSuccessLocation(Location location);
    }

    private static LocationListener listener = new AppraiseLocationListener();


    private static LocationManager getLocationManager(Context context){
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }


    /**
     * 判断定位是否开启
     */
    public static boolean isLocationEnabled(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsLocation = false;
        boolean isNetLocation = false;
        // Each provider is checked in its own try block. A failure on one, including a null
        // manager, which throws here, leaves that flag false and still lets the other check run.
        try {
            isGpsLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            isNetLocation = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Either provider is enough, e.g. GPS off but network on gives true.
        return isGpsLocation || isNetLocation;
    }

    private static class AppraiseLocationListener implements LocationListener {


        @Override
        public void onLocationChanged(Location location) {
            // Fixes that arrive while no callback is set are dropped.
            if(mLocationListener!=null){
                mLocationListener.onSuccessLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }


    }

}
