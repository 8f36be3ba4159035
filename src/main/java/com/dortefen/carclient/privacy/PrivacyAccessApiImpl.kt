/*
 * Implements the privacy-access interface for the car client, answering device-identifier,
 * network, location, cell and notification queries from helper utilities, from system services,
 * from interface defaults, or with fixed empty values. A companion-level isGuest flag, shared by
 * every instance, is recomputed from the stored consent preference whenever an instance is
 * constructed and after each button press in the consent dialog. getMode turns that flag into 0 or
 * 1, and getCellInfo, getNotificationStatus and showPrivacyAccessDialog branch on it. The static
 * location helpers only read last-known fixes from LocationManager, and getLocation caches the fix
 * it finds in preferences so later calls skip the system query.
 */
package com.dortefen.carclient.privacy

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat

import com.dortefen.commons.deviceinfo.DeviceInfoUtils
import com.dortefen.commons.deviceinfo.manager.DeviceIdManager
import com.dortefen.commons.network.NetUtils
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.sdk.location.LocationMode
import com.dortefen.sdk.location.LocationObserver
import com.dortefen.sdk.location.SafetyLocation
import com.dortefen.sdk.privacy.IPrivacyAccessApi
import com.dortefen.sdk.switches.SwitchCallback

class PrivacyAccessApiImpl(context: Context) : IPrivacyAccessApi {

    companion object {
        /**
         * Consent state shared by all instances through the companion; it is null until
         * updateUserMode first runs, and getMode treats only true as guest mode.
         */
        private var isGuest: Boolean? = null
        /**
         * Sets isGuest to the negation of the stored consent flag, so a user who has never
         * answered counts as a guest.
         */
        fun updateUserMode(context: Context) {
            isGuest = !PrivacyAccessHelper.isAgreePrivacyAccess()
        }

        /**
         * Returns the GPS provider's last cached fix without requesting a new one; the result is
         * null when fine-location permission is missing, when GPS is disabled, or when no fix is
         * cached.
         */
        @JvmStatic
        fun getGPSLocation(context: Context): Location? {
            val locationManager = getLocationManager(context)
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                return null
            }
            return if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } else {
                null
            }
        }

        /**
         * Same as getGPSLocation but for the network provider, gated on coarse-location permission
         * instead of fine.
         */
        @JvmStatic
        fun getNetWorkLocation(context: Context): Location? {
            val locationManager = getLocationManager(context)
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                return null
            }
            return if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } else {
                null
            }
        }

        /**
         * Tries the network fix first, then GPS, then the best enabled provider chosen by the
         * criteria (a default Criteria when null is passed). For example, with the network
         * provider disabled and GPS holding a fix, the GPS fix is returned and the provider picked
         * by getBestProvider is not used.
         */
        @JvmStatic
        fun getBestLocation(context: Context, criteria: Criteria?): Location? {
            val locationManager = getLocationManager(context)
            val locationCriteria = criteria ?: Criteria()
            var location = getNetWorkLocation(context)
            if (location == null) {
                location = getGPSLocation(context)
            }
            val bestProvider = locationManager.getBestProvider(locationCriteria, true)
            // Neither network nor GPS had a cached fix: fall back to the best enabled provider
            if (!TextUtils.isEmpty(bestProvider) && location == null) {
                // The Toast and null result occur only when both location permissions are missing
                // and a provider name exists.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    Toast.makeText(context, "请检查定位权限是否开启", Toast.LENGTH_SHORT).show()
                    return null
                }
                // bestProvider is non-empty here, so the assertion holds; this still yields only
                // that provider's cached fix, which may be null.
                location = locationManager.getLastKnownLocation(bestProvider!!)
            }
            return location
        }

        private fun getLocationManager(context: Context): LocationManager {
            return context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
    }

    /**
     * Refreshes the shared mode on every construction, so a new instance reflects consent stored
     * since the previous one.
     */
    init {
        updateUserMode(context)
    }

    /**
     * A null context fails the non-null assertion with a NullPointerException.
     */
    override fun get58clientid(context: Context?): String {
        return DeviceIdManager.getInstance().getWbclientid(context!!)
    }

    override fun getImeiGranted(context: Context?): String {
        return DeviceInfoUtils.getImeiGranted(context)
    }

    override fun getOpenudid(context: Context?): String {
        // A null id from DeviceIdManager becomes an empty string.
        return DeviceIdManager.getInstance().getOpenudid() ?: ""
    }

    /**
     * Returns 0 only when isGuest is true; a null isGuest, before any update, also yields 1.
     */
    override fun getMode(): Int {
        return if (isGuest != true) {
            //同意权限模式
            1
        } else {
            //游客模式（默认）
            0
        }
    }

    override fun getAndroidAdId(context: Context?): String {
        return super.getAndroidAdId(context)
    }

    override fun getAndroidId(context: Context?): String {
        return DeviceInfoUtils.getAndroidId(context)
    }

    /**
     * Returns an empty array; no installed-app list is gathered here.
     */
    override fun getApplist(context: Context?): Array<String> {
        return arrayOf()
    }

    override fun getBbid(): String? {
        return null
    }

    override fun getCellInfo(context: Context?): MutableList<CellInfo> {
        // In guest mode the telephony service is not touched. Otherwise a null allCellInfo or a
        // SecurityException caused by a missing permission yields an empty list, while a null
        // context or a missing telephony service throws NullPointerException.
        return if (getMode() == 0) {
            mutableListOf()
        } else {
            context?.getSystemService(Context.TELEPHONY_SERVICE)?.run {
                try {
                    (this as TelephonyManager).allCellInfo ?: mutableListOf()
                } catch (e: SecurityException) {
                    mutableListOf()
                }
            } ?: throw NullPointerException()
        }
    }

    /**
     * No cached IP location is kept, so callers always get null.
     */
    override fun getCacheIPLocation(coordinateType: String?): SafetyLocation? {
        return null
    }

    override fun getCacheLocation(): SafetyLocation? {
        return null
    }

    override fun getClipboardCacheContent(): String? {
        return null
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

    override fun getImsi(context: Context?): Array<String> {
        return arrayOf()
    }

    override fun getIp(context: Context): String {
        return NetUtils.getIpAddress()
    }

    /**
     * Returns [longitude, latitude], longitude first. A cached preference pair wins when both
     * strings are non-empty; for example, stored lat "31.2" and lon "121.4" give [121.4, 31.2].
     */
    override fun getLocation(context: Context?): Array<Double> {
        val lat = PublicPreferencesUtils.getLat()
        val lon = PublicPreferencesUtils.getLon()
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            return arrayOf(lon.toDouble(), lat.toDouble())
        }

        val defaultValue = arrayOf(0.0, 0.0)
        // With no cached pair, the static helpers are asked. A fix they find is saved as strings,
        // so the next call returns it from preferences without querying LocationManager. context
        // must be non-null here.
        val location = getBestLocation(context!!, null)
        if (location != null) {
            defaultValue[0] = location.longitude
            defaultValue[1] = location.latitude
            PublicPreferencesUtils.saveLat(location.latitude.toString())
            PublicPreferencesUtils.saveLon(location.longitude.toString())
        } else {
            // No fix from any provider leaves both coordinates at 0.0 and saves nothing, so the
            // next call queries the providers again.
            defaultValue[0] = "0.0".toDouble()
            defaultValue[1] = "0.0".toDouble()
        }
        return defaultValue
    }

    override fun getMac(context: Context): String? {
        return NetUtils.getMacAddressFromIp(context)
    }

    /**
     * Maps the active network to 4 for a connected type named WIFI and 3 for MOBILE, both compared
     * case-insensitively. It returns 0 when disconnected, for any other type, or when there is no
     * active network.
     */
    override fun getNetworkType(context: Context?): Int {
        var type = 0
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.activeNetworkInfo?.run {
            if (!isConnected) {
                type = 0
            } else {
                val name = typeName
                type = if (name.equals("WIFI", true)) {
                    4
                } else if (name.equals("MOBILE", true)) 3
                else 0
            }
        }
        return type
    }

    /**
     * In consent mode the answer is the system's notification setting for this app, or false for a
     * null context; in guest mode the interface default decides.
     */
    override fun getNotificationStatus(context: Context?): Boolean {
        if (getMode() == 1) {
            context?.let {
                val notifyMessageManager = NotificationManagerCompat.from(it)
                return notifyMessageManager.areNotificationsEnabled()
            } ?: return false
        } else {
            return super.getNotificationStatus(context)
        }
    }

    override fun getOaId(context: Context?): String? {
        return super.getOaId(context)
    }

    override fun getRecentApplist(context: Context?): Array<String> {
        return arrayOf()
    }

    override fun getSN(context: Context): String? {
        return DeviceInfoUtils.getSN(context)
    }

    override fun getSettingsSwitchStatus(
        permissionType: String?,
        switchType: MutableList<Int>?,
        callback: SwitchCallback?
    ) {

    }

    override fun getSim(context: Context?): String? {
        return null
    }

    override fun getWifiInfo(context: Context?): WifiInfo? {
        return null
    }

    override fun getXxid(): String? {
        return null
    }

    override fun registerLocationObserver(locationObserver: LocationObserver?) {

    }

    override fun requestLocation(context: Context?) {

    }

    override fun requestLocation(context: Context?, locationMode: LocationMode?) {

    }

    override fun requestPermission(
        activity: Activity?,
        title: String?,
        permissions: Array<out String>?,
        callback: IPrivacyAccessApi.PermissionAccessCallback?
    ) {

    }

    override fun setLocationObserverAndAutoRelease(locationObserver: LocationObserver?) {

    }

    override fun setSettingsSwitchStatus(
        permissionType: String?,
        switchStatus: MutableMap<Int, Boolean>?,
        callback: SwitchCallback?
    ) {

    }

    /**
     * The shorter overloads chain into the five-argument version, passing null for some of its
     * arguments.
     */
    override fun showPrivacyAccessDialog(
        activity: Activity?,
        callback: IPrivacyAccessApi.PrivacyAccessDialogCallback?
    ) {
        showPrivacyAccessDialog(activity, null, callback)
    }

    override fun showPrivacyAccessDialog(
        activity: Activity?,
        mobileDesc: String?,
        callback: IPrivacyAccessApi.PrivacyAccessDialogCallback?
    ) {
        showPrivacyAccessDialog(activity, mobileDesc, null, callback)
    }

    override fun showPrivacyAccessDialog(
        activity: Activity?,
        mobileDesc: String?,
        descMap: MutableMap<String, String>?,
        callback: IPrivacyAccessApi.PrivacyAccessDialogCallback?
    ) {
        showPrivacyAccessDialog(activity, mobileDesc, null, callback, null)
    }

    override fun showPrivacyAccessDialog(
        activity: Activity?,
        mobileDesc: String?,
        descMap: MutableMap<String, String>?,
        callback: IPrivacyAccessApi.PrivacyAccessDialogCallback?,
        jumpCallback: IPrivacyAccessApi.PrivacyJumpDialogCallback?
    ) {
        // Consent was already given, so the callback is confirmed immediately and no dialog is
        // shown.
        if (1 == getMode()) {
            //开启正常服务流程
            callback?.onConfirm()
            return
        }
        // With a null activity or a null callback, nothing is shown and no callback fires.
        activity?.run {
            callback ?: return
            // Each button stores the choice and refreshes isGuest before calling back, so the
            // callback already sees the new getMode value; the activity serves as the context for
            // the refresh.
            val serviceDialog = ServiceDialog(this, object : ServiceDialog.OnButtonClickListener {
                override fun onCancelClick() {
                    PrivacyAccessHelper.handlePrivacyAccess(false)
                    updateUserMode(this@run)
                    callback.onCancel()
                }

                override fun onConfirmClick() {
                    PrivacyAccessHelper.handlePrivacyAccess(true)
                    updateUserMode(this@run)
                    callback.onConfirm()
                }
            })
            serviceDialog.show()
        }
    }

    override fun unregisterLocationObserver(locationObserver: LocationObserver?) {

    }

    override fun showSettingsSwitchPermissionDialog(
        context: Context?,
        title: String?,
        message: String?,
        notGrantedTips: String?,
        switchType: MutableList<Int>?,
        callback: SwitchCallback?
    ) {

    }

}
