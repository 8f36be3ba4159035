/*
 * Holds the outcome of encrypting an EncryptInfo payload and round-trips it through JSON for
 * storage. sdptype is stored alongside the payload so fromJson can pick the concrete class before
 * Gson rebuilds it: "1" for SafeDevice and "2" for SafetyLocation.
 */
package com.dortefen.commons.deviceinfo.manager

import com.google.gson.Gson
import com.dortefen.commons.log.CommonSDKLog
import com.dortefen.sdk.location.EncryptInfo
import com.dortefen.sdk.location.SafetyLocation

import org.json.JSONObject

/**
 * Description：加密结果类
 **/
data class EncryptResult(val code: Int = -1,
                         val msg: String, val errornum: Int = 0,
                         val sdkversion: String? = null,
                         val sdpdata: String, val data:EncryptInfo){

    /**
     * Derived from the payload's type, with a null type stored as "".
     */
    val sdptype:String=data.getType() ?: ""

    /**
     * Leaves out the payload, so logged results do not print the device data.
     */
    override fun toString(): String {
        return "$code, $msg, $errornum, $sdkversion, $sdpdata"
    }

    fun toJsonString(): String {
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        jsonObject.put("msg", msg)
        jsonObject.put("errornum", errornum)
        jsonObject.put("sdkversion", sdkversion)
        jsonObject.put("sdptype", sdptype)
        jsonObject.put("sdpdata", sdpdata)
        jsonObject.put("data", data.toJson())

        return jsonObject.toString()
    }

    companion object {

        /**
         * Returns null for empty input, an unrecognised sdptype, or any exception while parsing,
         * which is logged rather than thrown.
         */
        fun fromJson(json:String): EncryptResult? {
            try {
                if (json.isEmpty()) {
                    return null
                }
                val jsonObject = JSONObject(json)
                val code = jsonObject.optInt("code")
                val msg = jsonObject.optString("msg")
                val errornum = jsonObject.optInt("errornum")
                // optString returns "" for a missing key, so a null sdkversion comes back as ""
                // after a save and load.
                val sdkversion = jsonObject.optString("sdkversion")
                val sdpdata = jsonObject.optString("sdpdata")
                val dataJson: JSONObject = jsonObject.optJSONObject("data")
                val sdptype = jsonObject.optString("sdptype") ?: return null
                // A missing sdptype reads as "" and takes the else branch, so such a record loads
                // as null and is treated as absent.
                val dataClass = when (sdptype) {
                    "1" -> SafeDevice::class.java
                    "2" -> SafetyLocation::class.java
                    else -> return null
                }
                val data=Gson().fromJson(dataJson.toString(), dataClass) as EncryptInfo
                return EncryptResult(code, msg, errornum, sdkversion, sdpdata,data)

            } catch (e: Exception) {
                CommonSDKLog.e(e)

            }
            return null
        }
    }
}
