/*
 * Parses a live-room JSON response into a LiveChannelBean. Null or empty input gives null.
 * Malformed JSON is logged and still returns a new bean with none of its fields set here.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveChannelBean

import org.json.JSONException
import org.json.JSONObject

class ChannelBeanParser : AbstractParser<LiveChannelBean>() {
    override fun parse(content: String?): LiveChannelBean? {
        if (content == null || content.isEmpty()) {
            return null
        }
        val result = LiveChannelBean()
        try {
            val `object` = JSONObject(content)
            result.code = `object`.optString("code")
            result.messge = `object`.optString("message")
            // With no "data" object the channel fields are read from the top level, so both flat
            // and nested responses parse.
            val data = `object`.optJSONObject("data") ?: `object`
            result.channelID = data.optString("channelID")
            result.action = data.optString("action")
        } catch (e: JSONException) {
            LOGGER.e("[live]", "parse json string to JSONObject error", e)
        }
        return result
    }
}
