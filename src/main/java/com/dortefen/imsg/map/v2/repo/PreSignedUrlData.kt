/*
 * Parses a JSON response string into a result code, a message and a list of PicData entries taken
 * from the "data" array. An entry is kept only when its "preUrl", "picUrl" and "relativeUrl"
 * values are all non-empty. Any parse exception is logged and leaves the fields as far as parsing
 * got.
 */
package com.dortefen.imsg.map.v2.repo

import com.dortefen.commons.entity.BaseType
import com.dortefen.commons.log.LOGGER

import org.json.JSONObject

class PreSignedUrlData(jsonStr: String) : BaseType {

    @JvmField
    var code: Int = 0

    @JvmField
    var msg: String? = null

    @JvmField
    var picDatas: MutableList<PicData> = mutableListOf()

    init {
        try {
            val jsonObject = JSONObject(jsonStr)
            // optInt gives 0 when "code" is absent.
            code = jsonObject.optInt("code")
            msg = jsonObject.optString("msg")
            // Null when "data" is missing or is not an array, in which case picDatas stays empty.
            val dataArray = jsonObject.optJSONArray("data")
            if (null != dataArray) {
                val size = dataArray.length()
                for (index in 0 until size) {
                    // A non-object element throws here, ending the loop; entries added before it
                    // are kept.
                    val dataObject = dataArray.getJSONObject(index)
                    if (null != dataObject) {
                        val preUrl = dataObject.optString("preUrl")
                        val picUrl = dataObject.optString("picUrl")
                        val relativeUrl = dataObject.optString("relativeUrl")
                        // optString returns an empty string for a missing key, so an entry lacking
                        // any of the three keys is skipped.
                        if (preUrl.isNotEmpty() && picUrl.isNotEmpty() && relativeUrl.isNotEmpty()) {
                            picDatas.add(
                                PicData(
                                    preUrl = preUrl,
                                    picUrl = picUrl,
                                    relativeUrl = relativeUrl
                                )
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LOGGER.e(e)
        }
    }


    data class PicData(
        @JvmField var preUrl: String,
        @JvmField var picUrl: String,
        @JvmField var relativeUrl: String
    )
}
