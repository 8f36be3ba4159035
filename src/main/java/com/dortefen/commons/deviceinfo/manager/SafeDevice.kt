/*
 * Gathers device identifiers into a payload that an encryption step consumes through the
 * EncryptInfo contract. create reads the identifiers, records whether the OAID came back empty,
 * and builds the instance. toJson then emits only the non-empty identifiers, so a device lacking
 * all of them yields an empty object.
 */
package com.dortefen.commons.deviceinfo.manager

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.dortefen.commons.deviceinfo.DeviceInfoUtils
import com.dortefen.commons.log.CommonSDKLog
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.sdk.location.EncryptInfo
import com.dortefen.sdk.privacy.PrivacyAccessApi
import org.json.JSONObject

data class SafeDevice(
    @SerializedName("imei") val imei: String?,
    @SerializedName("rimei") val rimei: String?,
    @SerializedName("androidid") val androidid: String?,
    @SerializedName("oaid") val oaid: String?) : EncryptInfo() {

    override fun toJson(): JSONObject = JSONObject().apply {
        try {
            // Null and empty values are both skipped, so a missing identifier shows up as an
            // absent key rather than a blank string.
            imei?.takeIf { it.isNotEmpty() }?.let { put("imei", it) }
            rimei?.takeIf { it.isNotEmpty() }?.let { put("rimei", it) }
            androidid?.takeIf { it.isNotEmpty() }?.let { put("androidid", it) }
            oaid?.takeIf { it.isNotEmpty() }?.let { put("oaid", it) }
        } catch (e: Exception) {
            CommonSDKLog.e(e)
        }
    }

    companion object {
        fun create(context: Context): SafeDevice {
            var oaId = ""
            try {
                // A failing OAID lookup is logged and leaves oaId empty instead of aborting
                // creation.
                oaId = PrivacyAccessApi.getOaId(context)
            } catch (e: Exception) {
                CommonSDKLog.e(e)
            }
            // Saved on every call, and a failed lookup also counts as empty.
            PublicPreferencesUtils.saveEncryptOaidIsEmpty(oaId.isEmpty())
            return SafeDevice(
                    imei = PrivacyAccessApi.getImei(context),
                    rimei = DeviceInfoUtils.getRealImei(context),
                    androidid = PrivacyAccessApi.getAndroidId(context),
                    oaid = oaId
            )
        }
    }

    override fun getType(): String = "1"

}
