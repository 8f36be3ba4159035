/*
 * Location record with immutable constructor fields plus mutable extras, serialized to JSON as
 * payload type "2". toJson writes the constructor fields and location, and adds accuracy only when
 * loctype is "2"; getLocationData adds sdplocdata on top of that. equals and hashCode use only the
 * constructor fields, so changing the extras never changes equality or hashing.
 */
package com.dortefen.sdk.location

import org.json.JSONException
import org.json.JSONObject

data class SafetyLocation(
    val code: Int,
    /**
     * 经度
     */
    val lon: String = "0",

    /**
     * 纬度
     */

    val lat: String = "0",


    val owner: String = "",


    val ltext: String = "",


    val latlontime: Long = 0L,


    val systemtime: Long = 0L,


    val timestatus: Int = 0,


    val cotype: String = "BD_09_LL",


    val loctype: String = "1",


    val lsource: String = "",


    val lclient: String = "1"
) : EncryptInfo() {

    /**
     * Mutable and written by toJson; with org.json, putting a null value removes the key, so a
     * null location leaves no "location" entry.
     */
    var location: String? = null

    /**
     * 定位精度（仅 loctype == 2 时写入 JSON）
     */
    var accuracy: String? = null

    /**
     * 业务扩展数据
     */
    var business: Map<String, Any?>? = null

    /**
     * Like business, this is never written by toJson or getLocationData and takes no part in
     * equality.
     */
    var locationType: String? = null
    /**生活服务业务的数据*/
    var sdplocdata: String? = null

    /**
     * Every instance reports the same fixed type tag.
     */
    override fun getType(): String {
        return "2"
    }

    /**
     * 定位数据的JSON序列
     */
    override fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        try {
            // code is written as a string, for example 0 becomes "0", while latlontime, systemtime
            // and timestatus stay numeric.
            jsonObject.put("code", code.toString())
            jsonObject.put("lon", lon)
            jsonObject.put("lat", lat)
            jsonObject.put("owner", owner)
            jsonObject.put("ltext", ltext)
            jsonObject.put("latlontime", latlontime)
            jsonObject.put("systemtime", systemtime)
            jsonObject.put("timestatus", timestatus)
            jsonObject.put("cotype", cotype)
            jsonObject.put("loctype", loctype)
            jsonObject.put("lsource", lsource)
            jsonObject.put("lclient", lclient)
            jsonObject.put("location", location)
            // With the default loctype "1", accuracy is left out; only loctype "2" includes it.
            if ("2".equals(loctype)) {
                jsonObject.put("accuracy", accuracy)
            }
        } catch (e: JSONException) {
            // If a put fails, the exception is printed and the partly filled object is still
            // returned below.
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * 在toJson的基础上附加sdplocdata
     */
    fun getLocationData(): JSONObject {
        // Each call starts from a new toJson object, so adding sdplocdata here does not alter
        // later toJson output.
        val jsonObject = toJson()
        try {
            jsonObject.put("sdplocdata", sdplocdata)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * Identity short-circuits first; null or any object that is not a SafetyLocation is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SafetyLocation) return false

        return code == other.code
                && lon == other.lon
                && lat == other.lat
                && owner == other.owner
                && ltext == other.ltext
                && latlontime == other.latlontime
                && systemtime == other.systemtime
                && timestatus == other.timestatus
                && cotype == other.cotype
                && loctype == other.loctype
                && lsource == other.lsource
                && lclient == other.lclient
    }

    /**
     * Folds the same twelve fields that equals compares with a 31 multiplier, so equal objects
     * hash alike; Int overflow simply wraps around.
     */
    override fun hashCode(): Int {
        var result = code
        result = 31 * result + lon.hashCode()
        result = 31 * result + lat.hashCode()
        result = 31 * result + owner.hashCode()
        result = 31 * result + ltext.hashCode()
        result = 31 * result + latlontime.hashCode()
        result = 31 * result + systemtime.hashCode()
        result = 31 * result + timestatus
        result = 31 * result + cotype.hashCode()
        result = 31 * result + loctype.hashCode()
        result = 31 * result + lsource.hashCode()
        result = 31 * result + lclient.hashCode()
        return result
    }
}
