/*
 * Turns a response whose "data" object holds a picture and a button into a ChannelBean; without
 * "data" the result is null.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.ChannelBean
import com.dortefen.newcar.seriesdetail.data.bean.ChannelBtn

import org.json.JSONObject

class SeriesChannelParser : NewCarBaseParser<ChannelBean?>() {



    override fun parse(jsonObject: JSONObject?): ChannelBean? {

        var channelBean: ChannelBean? = null
        val data = jsonObject?.optJSONObject("data")
        data?.let {
            channelBean = ChannelBean()
            channelBean?.pic = data.optString("pic")
            val btnObject = data.optJSONObject("btn")
            // The button is always attached once "data" exists; a missing "btn" object leaves both
            // text and action as empty strings.
            ChannelBtn().let {
                it.text = btnObject?.optString("text") ?: ""
                it.action = btnObject?.optString("action") ?: ""
                channelBean?.btn = it
            }
        }
        return channelBean
    }

}
