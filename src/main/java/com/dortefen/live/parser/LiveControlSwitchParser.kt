/*
 * Turns a switch JSON string into a LiveControlSwitchBean, one integer per feature.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveControlSwitchBean

import org.json.JSONException
import org.json.JSONObject

class LiveControlSwitchParser : AbstractParser<LiveControlSwitchBean>() {
    override fun parse(content: String?): LiveControlSwitchBean? {
        // Returns null for null or empty input, so a missing "switch" key leaves controlSwitch
        // null.
        if (content == null || content.isEmpty()) {
            return null
        }

        val result = LiveControlSwitchBean()
        try {
            val jsonObject = JSONObject(content)
            //评论的功能开关 0：关闭  1： 开启
            result.comment = jsonObject.optInt("comment", -1)
            //美颜的功能开关 0：关闭  1： 开启
            result.beauty = jsonObject.optInt("beauty", -1)
            //分享的功能开关 0：关闭  1： 开启
            result.share = jsonObject.optInt("share", -1)
            //礼物的功能开关 0：关闭  1： 开启
            result.gift = jsonObject.optInt("gift", -1)
            //点赞的功能开关 0：关闭  1： 开启
            result.praise = jsonObject.optInt("praise", -1)

        } catch (e: JSONException) {
            LOGGER.e("[live]","parse json string to JSONObject error", e)
        }
        return result
    }

}
