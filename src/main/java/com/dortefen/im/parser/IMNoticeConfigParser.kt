/*
 * Turns the notice config response into an IMNoticeConfigBean. It accepts only code 580200 with a
 * data object and otherwise throws with the server msg as the message.
 */
package com.dortefen.im.parser

import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.im.model.IMNoticeConfigBean
import org.json.JSONArray
import org.json.JSONObject

class IMNoticeConfigParser: AbstractParser<IMNoticeConfigBean>() {

    override fun parse(response: JSONObject?): IMNoticeConfigBean {
        if (response != null && response.optInt("code") == 580200) {
            val dataJson = response.optJSONObject("data") ?: throw Exception("data为空")
            val config = IMNoticeConfigBean()
            // optString gives an empty string when the key is absent, which replaces the bean's
            // styleB default; hiddenTime falls back to 5000.
            config.defaultStyle = dataJson.optString("defaultStyle")
            config.hiddenTime = dataJson.optInt("hiddenTime", 5000)

            config.sceneMap.putAll(parseConfigList(dataJson.optJSONArray("scene")))
            config.accountMap.putAll(parseConfigList(dataJson.optJSONArray("account")))

            return config
        } else {
            throw Exception(response?.optString("msg"))
        }
    }

    private fun parseConfigList(array: JSONArray?): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // A missing array gives an empty map.
        if (array != null) {
            val total = array.length()
            for (i in 0 until total) {
                val obj = array.optJSONObject(i)
                // Only the first key of each object is read, and later entries overwrite earlier
                // ones, so [{a:1},{a:2}] yields a mapped to 2.
                val key = obj.keys().next()
                val value = obj.optString(key)
                map[key] = value
            }
        }
        return map
    }
}
