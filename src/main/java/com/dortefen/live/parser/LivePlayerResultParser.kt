/*
 * Turns the player response into a LivePlayerResultBean. It fills the player data and, when
 * present, a reduced detail bean. Unlike the other parsers here, it does not catch JSON errors, so
 * they reach the caller.
 */
package com.dortefen.live.parser

import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveDetailBean
import com.dortefen.live.model.LivePlayerBean
import com.dortefen.live.model.LivePlayerResultBean
import com.dortefen.live.model.LiveShareBean

import org.json.JSONException
import org.json.JSONObject

class LivePlayerResultParser: AbstractParser<LivePlayerResultBean>() {
    @Throws(JSONException::class)
    override fun parse(response: String?): LivePlayerResultBean? {
        if (response == null || response.isEmpty()) {
            return null
        }

        val result = LivePlayerResultBean()
        val object_ = JSONObject(response)
        // status defaults to 0 when the key is missing.
        result.status = object_.optInt("status")
        result.message = object_.optString("message")

        if (object_.has("data")) {
            result.playerBean = LivePlayerBean.parse(object_.optString("data"))
            // getJSONObject throws if "data" is not a JSON object, even after LivePlayerBean.parse
            // has read the same value as a string.
            val dataObject = object_.getJSONObject("data")
            if (dataObject.has("detail")) {
                // Only share, advert and getActionUrl are filled; the other detail fields keep
                // their defaults.
                val detailBean = LiveDetailBean()
                val detailObject = dataObject.getJSONObject("detail")
                detailBean.share = LiveShareBean.parse(detailObject.optString("share"))
                detailBean.advert = LiveAdvertParser().parse(detailObject.optString("advert"))
                detailBean.getActionUrl = detailObject.optString("getActionUrl")
                result.detail = detailBean

            }
        }

        return result
    }

}
