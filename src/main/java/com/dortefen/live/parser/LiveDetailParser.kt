/*
 * Turns the live-detail response into a LiveDetailBean. It reads status and message from the top
 * level, then hands each part of "data" to its own parser. The server keys "notice" and "switch"
 * map to annoucement and controlSwitch.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveDetailBean
import com.dortefen.live.model.LiveShareBean

import org.json.JSONObject

class LiveDetailParser: AbstractParser<LiveDetailBean>() {

    override fun parse(response: String?): LiveDetailBean? {
        if (response == null || response.isEmpty()) {
            return null
        }

        val result = LiveDetailBean()
        try {
            val `object` = JSONObject(response)
            result.status = `object`.optInt("status", -1)
            result.message = `object`.optString("message")

            if (`object`.has("data")) {
                // Reading "data" as a string and re-parsing it works whether the server sends an
                // object or a string holding JSON.
                val detail = JSONObject(`object`.optString("data"))
                result.share = LiveShareBean.parse(detail.optString("share"))
                // Each sub-parser gets "" for a missing key and then returns null for that field.
                result.advert = LiveAdvertParser().parse(detail.optString("advert"))
                result.getActionUrl = detail.optString("getActionUrl")
                result.anchor = detail.optString("anchor")
                //获取公告的Bean
                result.annoucement = LiveAnnoucementParser().parse(detail.optString("notice"))
                //获取开关的
                result.controlSwitch = LiveControlSwitchParser().parse(detail.optString("switch"))
            }
        } catch (e: Exception) {
            LOGGER.e("[live]","parse json string to Exception error", e)
        }

        return result
    }
}
