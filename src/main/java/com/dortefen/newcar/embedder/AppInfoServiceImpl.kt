/*
 * Supplies device and app identity values to the platform service layer. Only the IMEI, device id
 * and ua getters read the device. The version, app name, debug and release flags are constants,
 * and the remaining getters return empty strings. The companion helpers do the system-service
 * lookups and replace missing values with fallbacks, so no getter here returns null.
 */
package com.dortefen.newcar.embedder

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.dortefen.platformservice.IAppInfoService

internal class AppInfoServiceImpl : IAppInfoService {
    override fun getImei(context: Context): String {
        // Delegates to the companion helper, which gives an empty string when the IMEI is null or
        // reading it is denied.
        return getIMEI(context = context)
    }

    override fun getVersionCode(context: Context): String {
        return "13.4.5"
    }

    override fun getAndroidId(context: Context): String {
        return "";
    }

    override fun getMacId(context: Context): String {
        return "";
    }

    override fun getProduct(): String {
        return "";
    }

    override fun getActionLogSessionID(p0: Context?): String {
        return "";
    }

    override fun getRecommendSwitchClosed(p0: Context?): String {
        return "";
    }

    override fun getMainApiHost(): String {
        return "";
    }

    override fun getOAId(): String {
        return "";
    }

    override fun getProductID(): String {
        return "";
    }

    override fun getDeviceId(context: Context): String {
        // The device id is the Wi-Fi MAC address from the companion helper, not the IMEI.
        return getLocalMacAddress(context = context);
    }

    override fun get58ua(): String {
        // The ua value is just the device model from Build.MODEL.
        return Build.MODEL;
    }

    override fun getUtmSource(context: Context?): String {
        return "";
    }

    override fun getDebugable(): Boolean {
        return false
    }

    override fun getSpm(context: Context?): String {
        return "";
    }

    override fun getAppName(context: Context): String {
        return "新车";
    }

    override fun getDeviceUUID(context: Context): String {
        return "";
    }

    override fun getChannelid(context: Context): String {
        return "";
    }

    override fun isReleasePackage(): Boolean {
        return true;
    }

    companion object{
        @SuppressLint("HardwareIds")
        fun getIMEI(context: Context): String {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return try {
                // Without the required permission, reading deviceId throws SecurityException; both
                // that case and a null id yield an empty string.
                telephonyManager.deviceId ?: ""
            } catch (e: SecurityException) {
                ""
            }
        }

        fun getLocalMacAddress(context: Context): String {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            var mac = wifiManager.connectionInfo.macAddress
            // A null or empty MAC is replaced by a fixed placeholder, so the caller always gets a
            // non-empty string.
            if (TextUtils.isEmpty(mac)) {
                mac = "02:00:00:00:00:02"
            }
            return mac
        }
    }
}
