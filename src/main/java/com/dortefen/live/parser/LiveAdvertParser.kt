/*
 * Turns an advert JSON string into a LiveAdvertBean.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveAdvertBean

import org.json.JSONException
import org.json.JSONObject

class LiveAdvertParser: AbstractParser<LiveAdvertBean>() {
    override fun parse(content: String?): LiveAdvertBean? {
        // Null or empty input, including the "" that optString gives for a missing key, yields
        // null.
        if (content == null || content.isEmpty()) {
            return null
        }

        val result = LiveAdvertBean()
        try {
            val `object` = JSONObject(content)
            result.icon = `object`.optString("icon")
            result.desc = `object`.optString("desc")
            result.action = `object`.optString("action")
            // optInt gives 0 and optString gives "" when a key is missing.
            result.type = `object`.optInt("type")
        } catch (e: JSONException) {
            LOGGER.e("[live]","parse json string to JSONObject error", e)
        }
        return result
    }
}
