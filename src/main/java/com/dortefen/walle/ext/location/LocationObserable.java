/*
 * Gives a process-wide front end for location: requests become Walle route calls, and
 * java.util.Observer instances are wrapped in LocationReceiver objects registered on the observe
 * path. Each receiver turns a notified Response into a WubaLocationData for its observer, and for
 * a fix with coordinates it also builds and encrypts a SafetyLocation and saves the encrypted JSON
 * to preferences. The singleton and the observer map share sLock, and removal needs the same
 * observer object that was added.
 */
package com.dortefen.walle.ext.location;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.deviceinfo.manager.EncryptResult;
import com.dortefen.commons.deviceinfo.manager.XinzhiEncryption;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.sdk.location.SafetyLocation;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.components.Receiver;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Observer;
import java.util.WeakHashMap;

/**
 * 位置相关
 */
public class LocationObserable {

    private static LocationObserable sInstance;

    private static final Object sLock = new Object();

    /**
     * Maps each observer to its registered receiver so removal can unregister it; weak keys let an
     * entry vanish once the observer is no longer strongly held elsewhere.
     */
    private static final WeakHashMap<Observer, LocationReceiver> sObserverComponentWeakHashMap = new WeakHashMap<>();

    private Context mContext;

    private static final String FUNCTION_REQUEST_LOCATION = "location/requestLocation";
    private static final String FUNCTION_STOP_LOCATION = "location/stopLocation";
    private static final String FUNCTION_RESUME_LOCATION = "location/resumeLocation";
    private static final String FUNCTION_OBSERVE_LOCATION = "location/observeLocation";

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static LocationObserable getInstance(Context context) {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new LocationObserable(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    private LocationObserable(Context context) {
        mContext = context.getApplicationContext();
    }

    private static class LocationReceiver implements Receiver {

        /**
         * Held weakly so the receiver, stored as a value in the WeakHashMap, does not keep its own
         * key reachable and stop the entry from being cleared.
         */
        private WeakReference<Observer> observerWeakReference;
        private XinzhiEncryption xzEcryption = new XinzhiEncryption();

        public LocationReceiver(Observer observer) {
            observerWeakReference = new WeakReference<Observer>(observer);
            // The observer gets a state-0 result at once, before the receiver is even registered,
            // so it hears "locating" first.
            Observer o = observerWeakReference.get();
            if (o != null) {
                o.update(null, new ILocation.WubaLocationData(0, null, null));
            }
        }

        @Override
        public void onReceive(Context context, Response response) {
            if (observerWeakReference == null) {
                return;
            }
            Observer o = observerWeakReference.get();
            if (o != null) {
                ILocation.WubaLocationData result;
                // A non-zero result code becomes state 2; with code 0 the parcelable is passed on
                // as it is, and the SafetyLocation is built only when it carries both lat and lon.
                if (response.getResultCode() == 0) {
                    result = (ILocation.WubaLocationData) response.getParcelable("location.result");
                    if (response.getResultCode() == 0 && result != null
                            && result.location != null && result.location.lat != null && result.location.lon != null) {
                        // The observer never sees this object; it only feeds encryption and the
                        // saved preference data, with time parsed by getLongTime and the system
                        // time graded by getTimeStatus.
                        SafetyLocation location = new SafetyLocation(
                                0,
                                result.location.lon,
                                result.location.lat,
                                result.location.owner != null ? result.location.owner : "",
                                result.location.address != null ? result.location.address : "",
                                getLongTime(result.location.time),
                                result.location.systemtime,
                                getTimeStatus(result.location.systemtime),
                                "BD_09_LL",
                                "1",
                                WubaSettingCommon.IS_TOWN_CLIENT ? "1" : "4",
                                "1"
                        );
                        location.setLocation(getBusinessInfo(result.location));
                        EncryptResult encryptResult = xzEcryption.encrypt(location, XinzhiEncryption.TRY_TIMES);
                        // Code 0 counts as successful encryption; only then is the JSON saved and
                        // its sdp data attached, otherwise the field is set to an empty string.
                        if (encryptResult.getCode() == 0) {
                            PublicPreferencesUtils.saveEncryptLocData(encryptResult.toJsonString());
                            location.setSdplocdata(encryptResult.getSdpdata());
                        } else {
                            location.setSdplocdata("");
                        }
                    }
                } else {
                    result = new ILocation.WubaLocationData(2, null, null);
                }
                o.update(null, result);
            }
        }
    }

    /**
     * Always forces a fresh locate; with no mode, LocationHandle falls back to Battery_Saving.
     */
    public void requestLocationUpdates() {
        requestLocation(true, null);
    }

    public void requestLocationUpdates(LocationMode mode) {
        requestLocation(true, mode);
    }

    public void addLocationObserver(Observer observer) {
        if (observer == null) {
            return;
        }
        // Adding the same observer twice registers a second receiver while the map keeps only the
        // latest, so removal unregisters only that one.
        LocationReceiver receiver = new LocationReceiver(observer);
        Walle.register(FUNCTION_OBSERVE_LOCATION, receiver);
        synchronized (sLock) {
            sObserverComponentWeakHashMap.put(observer, receiver);
        }
    }

    public void removeLocationObserver(Observer observer) {
        LocationReceiver receiver = null;
        synchronized (sLock) {
            // The lookup runs under the lock but unregistering happens outside it; an observer
            // never added, or already removed, is a no-op.
            receiver = sObserverComponentWeakHashMap.remove(observer);
        }
        if (receiver != null) {
            Walle.unregister(FUNCTION_OBSERVE_LOCATION, receiver);
        }
    }

    private void requestLocation(boolean isForce, LocationMode mode) {
        // The mode travels by name so LocationHandle can rebuild it with valueOf; a null mode is
        // sent as a null query value.
        Walle.route(mContext, Request.obtain()
                .setPath(FUNCTION_REQUEST_LOCATION)
                .addQuery("location.force_locate", isForce)
                .addQuery("location.mode", mode == null ? null : mode.name()));
    }

    public void stopLocation() {
        Walle.route(mContext, Request.obtain().setPath(FUNCTION_STOP_LOCATION));
    }

    public void resumeLocation() {
        Walle.route(mContext, Request.obtain().setPath(FUNCTION_RESUME_LOCATION));
    }

    /**
     * Starts with cityId; a null cityId appends "null". It adds "," followed by regionId and ","
     * followed by businessId when those fields are non-empty. Example: cityId "1", regionId "2",
     * businessId empty gives "1,2".
     */
    private static String getBusinessInfo(ILocation.WubaLocation location) {
        StringBuilder stringBuilder = new StringBuilder();
        String cateId = location.cityId;
        String areaId = location.regionId;
        String busId = location.businessId;
        stringBuilder.append(cateId);
        if (!TextUtils.isEmpty(areaId)) {
            stringBuilder.append(",");
            stringBuilder.append(areaId);
        }

        if (!TextUtils.isEmpty(busId)) {
            stringBuilder.append(",");
            stringBuilder.append(busId);
        }
        return stringBuilder.toString();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default locale and time zone into epoch millis;
     * an empty, null or unparsable string yields 0.
     */
    private static long getLongTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        long result = 0;
        try {
            result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (Exception e) {
            result = 0;

        }
        return result;
    }

    public static int getTimeStatus(long newTime) {
        return LocationUtils.getTimeStatus(newTime);
    }
}
