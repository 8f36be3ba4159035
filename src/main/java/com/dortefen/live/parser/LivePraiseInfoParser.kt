/*
 * Turns a praise-info JSON string into a LivePraiseInfoBean, with 0 and "" as fallbacks for
 * missing keys.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LivePraiseInfoBean

import org.json.JSONObject

class LivePraiseInfoParser : AbstractParser<LivePraiseInfoBean>() {

    override fun parse(content: String?): LivePraiseInfoBean? {
        if (content == null || content.isEmpty()) {
            return null
        }

        val result = LivePraiseInfoBean()
        try {
            val `object` = JSONObject(content)
            // The server key is "stat", not "state".
            result.state = `object`.optInt("stat", 0)
            result.count = `object`.optInt("count", 0)
            result.url = `object`.optString("url")
        } catch (e: Exception) {
            LOGGER.e("[live]","parse json string to JSONObject error", e)
        }
        return result
    }
}
