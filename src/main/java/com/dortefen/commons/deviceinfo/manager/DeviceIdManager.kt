/*
 * Supplies two persistent device identifiers: an openudid, and an IMEI-style value paired with its
 * MD5 form. Each is resolved in layers: a volatile in-memory cache, then PublicPreferencesUtils
 * storage, then (for the IMEI data only) a legacy stored value, and finally a freshly generated
 * value that is saved back. Generation runs under a per-identifier lock with a second check, so
 * concurrent callers persist a single value. When PrivacyAccessApi reports a guest, IMEI data is
 * only read and never generated. A registered hooker replaces the default IMEI source, and the
 * clear methods wipe cache and storage so the next read regenerates.
 */
package com.dortefen.commons.deviceinfo.manager

import android.content.Context

import com.dortefen.commons.deviceinfo.DeviceInfoUtils
import com.dortefen.commons.security.Md5Util
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.sdk.privacy.PrivacyAccessApi

class DeviceIdManager private constructor() {

    /**
     * Read outside the lock on the fast path, so it is volatile to let other threads see a value
     * published inside the lock.
     */
    @Volatile
    private var openudid: String? = null

    @Volatile
    private var imeiData: ImeiData? = null

    /**
     * Separate locks so generating one identifier never waits on the other.
     */
    private val lockOpenudid = Any()

    private val lockImei = Any()

    /**
     * Not volatile; it only affects IMEI values generated after it is set, because a generated
     * value is persisted and reused from then on.
     */
    private var mDeviceIdManagerHandlerHooker: DeviceIdManagerHandlerHooker? = null


    private fun getOpenudidFromSP(): String? {
        var spValue = PublicPreferencesUtils.getOpenudid()
        // An empty stored value counts as absent, which is how the "" written by clearOpenudid
        // leads to a new id on the next call.
        return if (spValue.isNullOrEmpty()) null else spValue
    }

    private fun saveOpenudidToSP(openudid: String) {
        PublicPreferencesUtils.saveOpenudid(openudid)
    }

    private fun generateOpenudid(): String {
        return "guest" + DeviceInfoUtils.getUUID()
    }

    fun getOpenudid(): String? {
        var openudid = openudid
        if (openudid == null) {
            openudid = getOpenudidFromSP()
            if (openudid != null) {
                this.openudid = openudid
            }
        }
        // Rechecked under the lock so that two threads missing at once keep the first generated id
        // instead of each saving their own.
        if (openudid == null) {
            synchronized(lockOpenudid) {
                openudid = this.openudid
                if (openudid == null) {
                    openudid = generateOpenudid()
                    this.openudid = openudid
                    saveOpenudidToSP(openudid!!)
                }
            }
        }
        return openudid
    }

    private fun getImeiDataFromSP(): ImeiData? {
        val spStr = PublicPreferencesUtils.getImeiData()
        if (spStr.isNotEmpty()) {
            val imeiData = ImeiData.fromJson(spStr)
            // A record missing either field is ignored, so the "" left by clearWbclientid falls
            // through to the legacy key and then to generation.
            if (imeiData != null && imeiData.imei.isNotEmpty() && imeiData.imeiMD5.isNotEmpty()) {
                return imeiData
            }
        }
        return null
    }

    private fun getImeiDataFromOldSP(): ImeiData? {
        val uniImei = PublicPreferencesUtils.getUniImei()
        if (!uniImei.isNullOrEmpty()) {
            return createImeiData(uniImei)
        } else {
            return null
        }
    }

    private fun saveImeiDataToSP(imeiData: ImeiData) {
        PublicPreferencesUtils.saveImeiData(imeiData.toJsonString())
    }

    private fun generateImeiData(context: Context): ImeiData {
        return createImeiData(generateImei(context))
    }

    private fun generateImei(context: Context): String {
        // Copied to a local so a concurrent setter cannot change it between the null check and the
        // call.
        val deviceIdManagerHandlerHooker = mDeviceIdManagerHandlerHooker
        return if (deviceIdManagerHandlerHooker != null) {
            deviceIdManagerHandlerHooker.generateImei(context)
        } else {
            DeviceInfoUtils.getImeiByAndroidIdOrUUID(context)
        }
    }

    private fun createImeiData(imei: String): ImeiData {
        val imeiMd5= Md5Util.MD532(imei)
        return ImeiData(imei, imeiMd5)
    }

    private fun getImeiData(context: Context): ImeiData? {
        var data: ImeiData? = null
        // Guests only read stored data and nothing is generated, so with no stored value getImei
        // and getWbclientid return an empty string.
        if (PrivacyAccessApi.isGuest()) {
            data = imeiData
            if (data == null) {
                data = getImeiDataFromSP()
                if (data != null) {
                    imeiData = data
                }
            }
            if (data == null) {
                data = getImeiDataFromOldSP()
                //如果之前老方案有值，则进行转换并进行存储
                if (data != null) {
                    imeiData = data
                    saveImeiDataToSP(data)
                }
            }
            return data
        }

        data = imeiData
        if (data == null) {
            data = getImeiDataFromSP()
            if (data != null) {
                imeiData = data
            }
        }
        if (data == null) {
            data = getImeiDataFromOldSP()
            if (data != null) {
                imeiData = data
                saveImeiDataToSP(data)
            }
        }
        if (data == null) {
            synchronized(lockImei) {
                data = imeiData
                if (data == null) {
                    data = generateImeiData(context)
                    imeiData = data
                    saveImeiDataToSP(data!!)
                }
            }
        }
        return data
    }

    fun getImei(context: Context): String {
        return getImeiData(context)?.imei ?: ""
    }

    fun getWbclientid(context: Context): String {
        return getImeiData(context)?.imeiMD5 ?: ""
    }

    fun clearOpenudid() {
        openudid = null
        PublicPreferencesUtils.saveOpenudid("")
    }

    /**
     * Also clears the legacy key; otherwise getImeiDataFromOldSP would migrate the old value back
     * on the next read.
     */
    fun clearWbclientid() {
        imeiData = null
        PublicPreferencesUtils.saveImeiData("")
        PublicPreferencesUtils.saveUniImei("")
    }

    fun clearAll() {
        clearOpenudid()
        clearWbclientid()
    }

    fun setDeviceIdManagerHandlerHooker(deviceIdManagerHandlerCallBack: DeviceIdManagerHandlerHooker) {
        mDeviceIdManagerHandlerHooker = deviceIdManagerHandlerCallBack
    }

    private object Singleton {
        val instance = DeviceIdManager()
    }

    companion object {

        private val instance = Singleton.instance

        fun getInstance(): DeviceIdManager {
            return instance
        }
    }
}
