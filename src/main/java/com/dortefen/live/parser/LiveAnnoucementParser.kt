/*
 * Turns an announcement JSON string into a LiveAnnoucementBean with its text and display time.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveAnnoucementBean

import org.json.JSONException
import org.json.JSONObject

class LiveAnnoucementParser : AbstractParser<LiveAnnoucementBean>() {
    override fun parse(content: String?): LiveAnnoucementBean? {
        // A missing "notice" key reaches here as "", so the detail bean's announcement becomes
        // null.
        if (content == null || content.isEmpty()) {
            return null
        }

        val result = LiveAnnoucementBean()
        try {
            val jsonObject = JSONObject(content)
            result.content = jsonObject.optString("content", "")
            result.time = jsonObject.optInt("time", 0)
        } catch (e: JSONException) {
            LOGGER.e("[live]","parse json string to JSONObject error", e)
        }
        return result
    }

}
