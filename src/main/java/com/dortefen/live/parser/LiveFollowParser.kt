/*
 * Parses the JSON response of a follow request into a LiveFollowBean. Null or empty input gives
 * null, and malformed JSON is logged while a bean with no fields set is returned.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveFollowBean

import org.json.JSONException
import org.json.JSONObject

class LiveFollowParser : AbstractParser<LiveFollowBean>() {
    override fun parse(content: String?): LiveFollowBean? {
        if (content == null || content.isEmpty()) {
            return null
        }
        val result = LiveFollowBean()
        try {
            val `object` = JSONObject(content)
            // -1 stands in when the response has no usable status field.
            result.status = `object`.optInt("status", -1)
            result.message = `object`.optString("message")
        } catch (e: JSONException) {
            LOGGER.e("[live]", "parse json string to JSONObject error", e)
        }
        return result
    }
}
