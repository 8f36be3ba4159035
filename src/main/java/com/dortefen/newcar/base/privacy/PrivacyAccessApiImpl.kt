/*
 * Answers the privacy-access interface with device identifiers, network facts, cell info, location
 * and a consent dialog. A user mode shared by all instances, held in the companion and derived
 * from the stored "service_show" flag, gates some answers: mode 0 (no consent stored) gives empty
 * cell info and the interface's default notification status, while mode 1 asks the system. The
 * mode is recomputed on construction and after either dialog button, so callers see the new mode
 * only once the dialog has been answered. Location first reads a cached coordinate pair and
 * otherwise asks the companion helpers, which try the network provider, then GPS, then the best
 * enabled provider.
 */
package com.dortefen.newcar.base.privacy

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

open class PrivacyAccessApiImpl(private val context: Context) : IPrivacyAccessApi {
    init {
        // Refreshing here makes the first getMode() call reflect the stored flag; because isGuest
        // lives in the companion, this also changes the mode seen by every other instance.
        updateUserMode(context)
    }

    override fun showPrivacyAccessDialog(activity: Activity, accallback: IPrivacyAccessApi.PrivacyAccessDialogCallback) {
        showPrivacyAccessDialog(activity, null, accallback)
    }

    override fun showPrivacyAccessDialog(activity: Activity, actionName: String?, accallback: IPrivacyAccessApi.PrivacyAccessDialogCallback) {
        showPrivacyAccessDialog(activity, actionName, null, accallback)
    }

    override fun showPrivacyAccessDialog(activity: Activity, actionName: String?, extraLog: MutableMap<String, String>?, accallback: IPrivacyAccessApi.PrivacyAccessDialogCallback) {
        showPrivacyAccessDialog(activity, actionName, null, accallback, null)
    }

    override fun showPrivacyAccessDialog(activity: Activity, actionName: String?, extraLog: MutableMap<String, String>?, accallback: IPrivacyAccessApi.PrivacyAccessDialogCallback, jumpcallback: IPrivacyAccessApi.PrivacyJumpDialogCallback?) {
        // In mode 1 consent is already stored, so the callback fires at once and no dialog is
        // shown.
        if (1 == mode) {
            accallback.onConfirm()
            return
        }
        ServiceDialog(activity, object : ServiceDialog.OnButtonClickListener {
            override fun onCancelClick() {
                // Cancelling stores false, which updateUserMode turns into isGuest = true and mode
                // 0, while confirming stores true and gives mode 1; the flag is saved and the mode
                // refreshed before the callback so that code reacting to it already sees the new
                // mode.
                com.dortefen.newcar.base.utils.PublicPreferencesUtils.saveBoolean("service_show", false)
                updateUserMode(activity)
                accallback.onCancel()
            }

            override fun onConfirmClick() {
                com.dortefen.newcar.base.utils.PublicPreferencesUtils.saveBoolean("service_show", true)
                updateUserMode(activity)
                accallback.onConfirm()
            }
        }).show()
    }

    override fun getIp(context: Context?): String? {
        return NetUtils.getIpAddress()
    }

    override fun getImei(context: Context?): String {
        return DeviceInfoUtils.getImei(context)
    }

    override fun getOpenudid(context: Context): String? {
        // A null id becomes an empty string; the manager is queried twice, once for the check and
        // once for the returned value.
        return if (DeviceIdManager.getInstance().openudid == null) {
            ""
        } else {
            DeviceIdManager.getInstance().openudid
        }
    }

    override fun getCellInfo(context: Context): MutableList<CellInfo> {
        // Mode 0 returns an empty list without touching the telephony service.
        return if (mode == 0) {
            ArrayList()
        } else {
            val manager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // allCellInfo may be null or throw SecurityException when location permission is
            // missing; both cases fall back to an empty list.
            return try {
                manager.allCellInfo ?: ArrayList()
            } catch (e: SecurityException) {
                ArrayList()
            }
        }
    }

    override fun getLocation(context: Context): Array<Double> {
        var arrayOfDouble: Array<Double>? = null
        var location: Location? = null

        /*
         *  1.先看缓存
         */
        val lat: String? = PublicPreferencesUtils.getLat();
        val lon: String? = PublicPreferencesUtils.getLon();

        // The cache is used only when both strings are non-empty; for example lat "39.9" and lon
        // "116.4" return [116.4, 39.9] with no location lookup, longitude first. parseDouble
        // throws NumberFormatException on a non-numeric cached value.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            val latitude: Double = java.lang.Double.parseDouble(lat ?: "0.0")
            val longitude: Double = java.lang.Double.parseDouble(lon ?: "0.0")
            return arrayOf(longitude, latitude)
        }

        /*
         *  2.获取定位
         */
        location = getBestLocation(context,null)

        /*
         *  3.判断定位是否成功。成功：保存到缓存，返回经纬度；失败：返回固定经纬度
         */
        if (location != null) {
            // A fresh fix is cached as strings so the next call returns from the cache above,
            // keeping the same longitude-then-latitude order as that branch.
            arrayOfDouble = Array(2) { 0.0 }
            arrayOfDouble[0] = location.longitude
            arrayOfDouble[1] = location.latitude
            PublicPreferencesUtils.saveLat(location.latitude.toString())
            PublicPreferencesUtils.saveLon(location.longitude.toString())

            return arrayOfDouble;
        } else {
            // With no fix the caller gets [0.0, 0.0] and nothing is cached, so the next call asks
            // the providers again.
            return arrayOf(
                java.lang.Double.parseDouble("0.0"),
                java.lang.Double.parseDouble("0.0")
            );
        }
    }

    override fun getRecentApplist(context: Context?): Array<String> {
        // TODO: 获取应用列表-涉及权限
        return arrayOf()
    }

    override fun getMac(context: Context?): String? {
        return NetUtils.getMacAddressFromIp(context)
    }

    override fun getNetworkType(context: Context?): Int {
        return NetUtils.getNetWorkType(context)
    }

    override fun getOaId(context: Context?): String {
        return super.getOaId(context)
    }

    override fun get58clientid(context: Context?): String? {
        return DeviceIdManager.getInstance().getWbclientid(context)
    }

    override fun getIbeacon(context: Context?): String {
        return super.getIbeacon(context)
    }

    override fun getNotificationStatus(context: Context?): Boolean {
        // Only mode 1 asks the system whether notifications are enabled, and a null context then
        // counts as disabled; mode 0 defers to the interface's default.
        return if (mode == 1) {
            if (context == null) {
                false
            } else {
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
        } else {
            super.getNotificationStatus(context)
        }
    }

    override fun getAndroidId(context: Context?): String? {
        return DeviceInfoUtils.getAndroidId(context)
    }

    override fun getSN(context: Context?): String? {
        return DeviceInfoUtils.getSN(context)
    }

    override fun getMode(): Int {
        // A null isGuest would give mode 1, but the constructor calls updateUserMode before any
        // instance method can run.
        return if (isGuest == true) {
            0
        } else {
            1
        }
    }

    override fun getImeiGranted(context: Context?): String? {
        return DeviceInfoUtils.getImeiGranted(context)
    }

    override fun getApplist(context: Context?): Array<String> {
        return arrayOf()
    }

    override fun getCacheIPLocation(key: String?): SafetyLocation? {
        return null
    }

    override fun getCacheLocation(): SafetyLocation? {
        return null
    }

    override fun getClipboardCacheContent(): String? {
        return null
    }

    override fun getImsi(context: Context?): Array<String> {
        return arrayOf()
    }

    override fun getSettingsSwitchStatus(scene: String?, switches: List<Int>?, callback: SwitchCallback?) {
    }

    override fun getSim(context: Context?): String? {
        return null
    }

    override fun getWifiInfo(context: Context?): WifiInfo? {
        return null
    }

    override fun registerLocationObserver(observer: LocationObserver?) {
    }

    override fun requestLocation(context: Context?) {
    }

    override fun requestLocation(context: Context?, mode: LocationMode?) {
    }

    override fun requestPermission(activity: Activity?, actionName: String?, permissions: Array<String>?, callback: IPrivacyAccessApi.PermissionAccessCallback?) {
    }

    override fun setLocationObserverAndAutoRelease(observer: LocationObserver?) {
    }

    override fun setSettingsSwitchStatus(scene: String?, switches: Map<Int, Boolean>?, callback: SwitchCallback?) {
    }

    override fun showSettingsSwitchPermissionDialog(context: Context?, actionName: String?, title: String?, content: String?, switches: List<Int>?, callback: SwitchCallback?) {
    }

    override fun unregisterLocationObserver(observer: LocationObserver?) {
    }

    companion object {
        /**
         * Shared by all instances and written only by updateUserMode.
         */
        private var isGuest: Boolean? = null
        fun updateUserMode(context: Context) {
            // A missing flag reads as false, so a user who never answered the dialog is treated as
            // a guest.
            isGuest = !com.dortefen.newcar.base.utils.PublicPreferencesUtils.getBoolean("service_show",false)
        }

        /**
         * 获取定位管理
         */
        private fun getLocationManager(context: Context): LocationManager {
            return context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }

        /**
         * 获取Gps定位
         *
         * @param context
         */
        @JvmStatic
        fun getGPSLocation(context: Context): Location? {
            val locationManager = getLocationManager(context)
            val location: Location? = null
            // Without fine-location permission no provider is queried and null is returned; with
            // it, a disabled GPS provider also yields null, and getLastKnownLocation may itself
            // return null when no fix is stored.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null
            }
            return if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } else location
        }

        /**
         * 获取网络定位
         *
         * @param context
         */
        @JvmStatic
        fun getNetWorkLocation(context: Context): Location? {
            val locationManager = getLocationManager(context)
            val location: Location? = null
            // Same pattern as the GPS lookup, but gated on coarse-location permission and the
            // network provider.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null
            }
            return if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } else location
        }

        /**
         * 获取最好的定位方式
         */
        @JvmStatic
        fun getBestLocation(context: Context, criteria: Criteria?): Location? {
            val locationManager = getLocationManager(context)
            var criteria = criteria
            criteria = criteria ?: Criteria()
            // Network is tried before GPS, and whichever gives a non-null fix is returned as is,
            // whatever provider getBestProvider picks below.
            var location = getNetWorkLocation(context)
            if (location == null) {
                location = getGPSLocation(context)
            }
            // A null criteria argument has already been replaced by a default Criteria; with
            // enabledOnly true, getBestProvider names only an enabled provider, or returns null.
            val provider = locationManager.getBestProvider(criteria, true)
            return if (!TextUtils.isEmpty(provider) && location == null) {
                // Reached only when both earlier lookups gave null and an enabled provider exists;
                // if neither coarse nor fine permission is granted a toast is shown and null
                // returned, otherwise that provider's last known fix is returned, which may itself
                // be null.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "请检查定位权限是否开启", Toast.LENGTH_SHORT).show()
                    null
                } else {
                    locationManager.getLastKnownLocation(provider)
                }
            } else location
        }
    }
}
