/*
 * Answers the privacy SDK interface's requests for device and user data on the app's behalf. Some
 * calls forward to the device-info, network and preference helpers, some return fixed empty or
 * null results, and the rest fall back to the interface defaults. Constructing an instance sets
 * the guest flag shared by all instances and registers a device-info callback. A location lookup
 * first reads cached coordinates, then asks the LocationManager through the companion helpers, and
 * caches any fix it finds. A mode value decides whether cell info and the real notification status
 * are read.
 */
package com.dortefen.newcar.privacy

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.net.wifi.WifiInfo
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat

import com.dortefen.commons.deviceinfo.DeviceInfoUtils
import com.dortefen.commons.network.NetUtils
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.sdk.privacy.IPrivacyAccessApi

class PrivacyAccessApiImpl(private val context: Context) : IPrivacyAccessApi {


    /**
     * Runs on every construction. It resets the companion's guest flag, which all instances share,
     * and hands DeviceInfoUtils a new callback object.
     */
    init {
        updateUserMode(context)
        DeviceInfoUtils.setDeviceInfoUtilsHandlerCallBack(DeviceInfoUtilsHandlerCallBackImpl())
    }

    override fun getMode(): Int {
        Log.i("BBBB", "????????")
        // A null or false flag gives 1, and only true gives 0. The only writer of this private
        // flag, updateUserMode, stores false. So once any instance has been built, this returns 1.
        return if (isGuest == true) 0 else 1
    }

    override fun getAndroidAdId(context: Context?): String {
        return super.getAndroidAdId(context)
    }

    override fun getAndroidId(context: Context): String {
        return DeviceInfoUtils.getAndroidId(context)
    }

    override fun getCellInfo(context: Context?): MutableList<CellInfo> {
        // In mode 0 the result is an empty list, and the telephony service is never touched.
        return if (mode == 0) {
            ArrayList()
        } else {
            // A SecurityException, or a null allCellInfo, also becomes an empty list, so a caller
            // gets a list instead of null.
            try {
                (context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).allCellInfo ?: ArrayList()
            } catch (e: SecurityException) {
                ArrayList()
            }
        }
    }

    override fun getIbeacon(context: Context?): String? {
        return super.getIbeacon(context)
    }

    override fun getIccid(context: Context?): String? {
        return super.getIccid(context)
    }

    override fun getImei(context: Context): String {
        return DeviceInfoUtils.getImei(context)
    }

    override fun getIp(context: Context?): String {
        return NetUtils.getIpAddress()
    }

    override fun getLocation(context: Context): Array<Double?> {
        // The cached coordinates are strings. The location service is asked only when either one
        // is empty.
        var lat = PublicPreferencesUtils.getLat()
        var lon = PublicPreferencesUtils.getLon()
        var location: Location?

        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            // A fix found here is cached for later calls. With no fix, both values become "0.0"
            // and nothing is saved, so the next call asks the location service again.
            location = getBestLocation(context, null)
            lon = if (location == null) "0.0" else location
                .longitude.toString()
            lat = if (location == null) "0.0" else location
                .latitude.toString()
            if (location != null) {
                PublicPreferencesUtils.saveLat(lat)
                PublicPreferencesUtils.saveLon(lon)
            }
        }
        if (lon == null || lon.length == 0) {
            lon = "0.0"
        }
        if (lat == null || lat.length == 0) {
            lat = "0.0"
        }
        return arrayOf(lon.toDouble(), lat.toDouble())
    }

    override fun getMac(context: Context): String {
        return NetUtils.getMacAddressFromIp(context)
    }

    override fun getNetworkType(context: Context): Int {
        return NetUtils.getNetWorkType(context)
    }

    override fun getNotificationStatus(context: Context?): Boolean {
        // In mode 1 the real system setting is read, and a null context counts as disabled. Any
        // other mode uses the interface default.
        if (mode == 1) {
            if (context == null) {
                return false
            }
            val notification = NotificationManagerCompat.from(context)
            return notification.areNotificationsEnabled()
        }
        return super.getNotificationStatus(context)
    }

    override fun getOaId(context: Context?): String? {
        return super.getOaId(context)
    }

    override fun getSN(context: Context?): String? {
        return DeviceInfoUtils.getSN()
    }

    /**
     * These calls return fixed empty or null values whatever the mode or permissions.
     */
    override fun getApplist(context: Context): Array<String> {
        return emptyArray()
    }

    override fun getImsi(context: Context?): Array<String> {
        return emptyArray()
    }

    override fun getPersonalRecommendStatus(context: Context?): Boolean {
        return false
    }

    override fun getRecentApplist(context: Context): Array<String> {
        return emptyArray()
    }

    override fun getSim(context: Context?): String? {
        return null
    }

    override fun getWifiInfo(context: Context?): WifiInfo? {
        return null
    }

    override fun requestPermission(
        activity: Activity?,
        text: String?,
        permissions: Array<out String>?,
        callback: IPrivacyAccessApi.PermissionAccessCallback?
    ) {

    }

    override fun showPrivacyAccessDialog(activity: Activity?, callback: IPrivacyAccessApi.PrivacyAccessDialogCallback?) {

    }

    override fun showPrivacyAccessDialog(
        activity: Activity?,
        text: String?,
        callback: IPrivacyAccessApi.PrivacyAccessDialogCallback?
    ) {

    }

    override fun showPrivacyAccessDialog(
        activity: Activity?,
        text: String?,
        params: MutableMap<String, String>?,
        callback: IPrivacyAccessApi.PrivacyAccessDialogCallback?
    ) {

    }

    companion object {
        /**
         * Reads only the last fix the GPS provider has cached, and never starts a new request. It
         * returns null when fine-location permission is missing, when GPS is off, or when no fix
         * is cached.
         */
        @JvmStatic
        fun getGPSLocation(context: Context): Location? {
            val locationManager = getLocationManager(context)
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                return null
            }
            return if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } else null
        }

        /**
         * Works like getGPSLocation, but uses the network provider and checks coarse-location
         * permission instead.
         */
        @JvmStatic
        fun getNetWorkLocation(context: Context): Location? {
            val locationManager = getLocationManager(context)
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                return null
            }
            return if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } else null
        }

        /**
         * Tries the network provider, then GPS, then the best provider for the given criteria,
         * using a default Criteria when none is passed. The first non-null fix is returned.
         */
        @JvmStatic
        fun getBestLocation(context: Context, criteria: Criteria?): Location? {
            val locationManager = getLocationManager(context)
            val criteria1 = criteria ?: Criteria()
            var location = getNetWorkLocation(context)
            if (location == null) {
                location = getGPSLocation(context)
            }
            // Passing true limits the choice to enabled providers. A null or empty provider name
            // skips the third lookup.
            val provider = locationManager.getBestProvider(criteria1, true)
            if (!TextUtils.isEmpty(provider) && location == null) {
                // This is reached only after both earlier lookups gave null. If the coarse and
                // fine permissions are both missing, a toast asks the user to check location
                // permission and the method returns null. If either permission is granted, the
                // chosen provider's cached fix is read.
                if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) && PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    Toast.makeText(context, "请检查定位权限是否开启", Toast.LENGTH_SHORT).show()
                    return null
                }
                location = locationManager.getLastKnownLocation(provider)
            }
            return location
        }

        @JvmStatic
        private fun getLocationManager(context: Context): LocationManager {
            return context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }

        /**
         * Kept in the companion, so every instance shares one value. It is null until the first
         * instance is constructed.
         */
        private var isGuest: Boolean? = null

        /**
         * Ignores its context and always stores false.
         */
        fun updateUserMode(context: Context?) {
            isGuest = false
        }
    }
}
