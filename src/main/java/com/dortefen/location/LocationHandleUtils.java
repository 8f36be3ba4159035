/*
 * Static location service. requestLocation either reuses a recent last-known fix, or asks each
 * enabled provider the mode allows for one update on the main looper; the first listener to fire
 * cancels the rest. Fixes pass through onLocation, and dispatch wraps every result as
 * WubaLocationData for all receivers added via observeLocation. Failures dispatch state 2 with no
 * location, and fixes dispatch state 4. sListeners holds the pending one-shot requests under the
 * class lock, sLastLocation feeds getLocationCityIsAbroad, and sLastMode lets resumeLocation
 * repeat the previous mode.
 */
package com.dortefen.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates the device with the system LocationManager and hands each result to the observers.
 * A fresh last fix is reused unless the request is forced.
 */
public class LocationHandleUtils {
    /**
     * Two minutes: a last-known fix at most this old is reused when the request is not forced.
     */
    private static final long FRESH_MILLIS = 2 * 60 * 1000;
    /**
     * Copy-on-write, so dispatch can iterate while receivers are added; observeLocation skips null
     * and already present receivers.
     */
    private static final List<ILocationReceiver> sReceivers = new CopyOnWriteArrayList<>();
    /**
     * Listeners of the outstanding single-update requests. They are read and changed only under
     * the class lock: the synchronized static methods and SingleListener's block.
     */
    private static final List<LocationListener> sListeners = new ArrayList<>();
    /**
     * Last fix passed to onLocation; getLocationCityIsAbroad prefers it over the system's
     * last-known fix.
     */
    private static Location sLastLocation;
    /**
     * Mode of the latest request, reused by resumeLocation; a null mode is stored as
     * Battery_Saving.
     */
    private static LocationMode sLastMode = LocationMode.Battery_Saving;

    /**
     * Only registers the receiver; results reach it on later requestLocation calls.
     */
    public static void observeLocation(Context context, ILocationReceiver receiver) {
        if (receiver != null && !sReceivers.contains(receiver)) {
            sReceivers.add(receiver);
        }
    }

    /**
     * With force false, a last-known fix no older than FRESH_MILLIS is delivered at once and no
     * provider is asked. For example, a fix 90 s old is reused, while one 3 min old leads to new
     * requests. A missing manager, no usable provider or a SecurityException dispatches state 2.
     */
    @SuppressLint("MissingPermission")
    public static synchronized void requestLocation(Context context, boolean force, LocationMode mode) {
        sLastMode = mode == null ? LocationMode.Battery_Saving : mode;
        LocationManager manager = manager(context);
        if (manager == null) {
            dispatch(2, null);
            return;
        }
        if (!force) {
            Location last = lastKnown(manager);
            if (last != null && System.currentTimeMillis() - last.getTime() <= FRESH_MILLIS) {
                onLocation(last);
                return;
            }
        }
        // Empty when the mode's providers are absent or disabled, for example Battery_Saving with
        // the network provider switched off.
        List<String> providers = providers(manager, sLastMode);
        if (providers.isEmpty()) {
            dispatch(2, null);
            return;
        }
        // Each provider gets its own listener on the main looper, so whichever fix comes first can
        // remove them all.
        try {
            for (String provider : providers) {
                LocationListener listener = new SingleListener(manager);
                sListeners.add(listener);
                manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // A permission failure partway cancels the requests already made before failure is
            // reported.
            stopLocation(context);
            dispatch(2, null);
        }
    }

    public static void resumeLocation(Context context) {
        // Not forced, so a fresh last fix is reused instead of asking providers.
        requestLocation(context, false, sLastMode);
    }

    /**
     * Cancels every pending single update; the list is cleared even when no manager can be
     * obtained.
     */
    public static synchronized void stopLocation(Context context) {
        LocationManager manager = manager(context);
        if (manager != null) {
            for (LocationListener listener : sListeners) {
                manager.removeUpdates(listener);
            }
        }
        sListeners.clear();
    }

    /**
     * Whether the last fix lies outside mainland China's bounds; false without a fix.
     */
    public static boolean getLocationCityIsAbroad(Context context) {
        Location location = sLastLocation;
        if (location == null) {
            LocationManager manager = manager(context);
            location = manager == null ? null : lastKnown(manager);
        }
        if (location == null) {
            return false;
        }
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        // A fix at lat 1.3, lon 103.8 is below 3.86 latitude and counts as abroad; lat 31.2, lon
        // 121.5 lies inside all four bounds and does not.
        return lat < 3.86 || lat > 53.55 || lon < 73.66 || lon > 135.05;
    }

    private static LocationManager manager(Context context) {
        // A null context yields null, which callers treat as location unavailable.
        return context == null ? null : (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Battery_Saving maps to network only, Device_Sensors to GPS only, and any other mode to GPS
     * then network; each is kept only if the device has it and it is enabled.
     */
    private static List<String> providers(LocationManager manager, LocationMode mode) {
        List<String> wanted = new ArrayList<>();
        if (mode != LocationMode.Battery_Saving) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> enabled = new ArrayList<>();
        for (String provider : wanted) {
            if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }

    @SuppressLint("MissingPermission")
    private static Location lastKnown(LocationManager manager) {
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * Stores the fix, then builds a WubaLocation with string coordinates, the fix time formatted
     * in the default locale and the delivery time, and dispatches it as state 4.
     */
    private static synchronized void onLocation(Location location) {
        sLastLocation = location;
        ILocation.WubaLocation wubaLocation = new ILocation.WubaLocation();
        wubaLocation.lat = String.valueOf(location.getLatitude());
        wubaLocation.lon = String.valueOf(location.getLongitude());
        wubaLocation.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(location.getTime()));
        wubaLocation.systemtime = System.currentTimeMillis();
        dispatch(4, wubaLocation);
    }

    /**
     * Receivers are called one by one on the caller's thread; the third constructor argument is
     * null in every call here.
     */
    private static void dispatch(int state, ILocation.WubaLocation location) {
        ILocation.WubaLocationData data = new ILocation.WubaLocationData(state, location, null);
        for (ILocationReceiver receiver : sReceivers) {
            receiver.onReceiveLocation(data);
        }
    }

    /**
     * Takes the first fix of any provider asked; the other requests are dropped then.
     */
    private static class SingleListener implements LocationListener {
        private final LocationManager mManager;

        SingleListener(LocationManager manager) {
            mManager = manager;
        }

        /**
         * Only a callback whose listener is still registered goes on. It removes every pending
         * request, so a late fix from another provider, or one after stopLocation, is ignored.
         */
        @Override
        public void onLocationChanged(Location location) {
            synchronized (LocationHandleUtils.class) {
                if (!sListeners.contains(this)) {
                    return;
                }
                for (LocationListener listener : sListeners) {
                    mManager.removeUpdates(listener);
                }
                sListeners.clear();
            }
            // Delivered outside the synchronized block; onLocation takes the class lock itself.
            onLocation(location);
        }

        /**
         * Status and provider changes are ignored; only a fix ends a request.
         */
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
