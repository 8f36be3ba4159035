/*
 * Pairs a raw IMEI-style string with its MD5 form and converts it to and from JSON with Gson under
 * the keys imei and imeiMD5. fromJson logs a parse failure and returns null, so callers fall back
 * to other sources.
 */
package com.dortefen.commons.deviceinfo.manager

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dortefen.commons.log.CommonSDKLog

internal data class ImeiData(@SerializedName("imei")val imei: String,@SerializedName("imeiMD5")val imeiMD5: String){

    fun toJsonString(): String {
        return Gson().toJson(this)
    }

    companion object{
        fun fromJson(jsonString: String): ImeiData? {
            return try {
                Gson().fromJson(jsonString, ImeiData::class.java)
            }catch (e:Exception){
                CommonSDKLog.e(e)
                null
            }
        }
    }
}
