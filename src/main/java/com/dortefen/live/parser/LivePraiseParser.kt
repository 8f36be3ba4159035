/*
 * Turns the response to a praise action into a LivePraiseBean: status, message and the new total.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LivePraiseBean

import org.json.JSONObject

class LivePraiseParser : AbstractParser<LivePraiseBean>() {

    override fun parse(content: String?): LivePraiseBean? {
        if (content == null || content.isEmpty()) {
            return null
        }

        val result = LivePraiseBean()
        try {
            val `object` = JSONObject(content)
            // status and total default to 0 when their keys are missing.
            result.status = `object`.optInt("status")
            result.message = `object`.optString("message")
            if (`object`.has("data")) {
                // Throws if "data" is not an object; the catch keeps the status and message
                // already read.
                val dataObject = `object`.getJSONObject("data")
                result.total = dataObject.optInt("total")
            }
        } catch (e: Exception) {
            LOGGER.e("[live]","parse json string to Exception error", e)
        }
        return result
    }
}
