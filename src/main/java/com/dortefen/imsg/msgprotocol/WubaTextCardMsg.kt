/*
 * Text card message with a title and body text for the text_card type, mapped to the JSON keys
 * title and text; encodeForSending sends the same body as encode.
 */
package com.dortefen.imsg.msgprotocol

import com.common.gmacs.msg.IMMessage
import org.json.JSONObject

open class WubaTextCardMsg : IMMessage(NoActionCard) {

    var title: String? = ""
    var text: String? = ""

    override fun clone(): Any {
        return super.clone()
    }

    override fun encodeForSending(json: JSONObject?) {
        encode(json)
    }

    override fun getPlainText(): String {
        return "[链接]$title"
    }

    override fun encode(json: JSONObject?) {
        if (json != null) {
            // putOpt skips null values, so a null title or text leaves its key out of the JSON.
            json.putOpt(PARAM_TITLE, title)
        }
        if (json != null) {
            json.putOpt(PARAM_TEXT, text)
        }
    }


    override fun decode(data: JSONObject?) {
        // With null data, both fields become null rather than empty, because the safe call yields
        // null.
        title = data?.optString(PARAM_TITLE, "")
        text = data?.optString(PARAM_TEXT, "")
    }

    companion object {
        /**
         * 带标题不带点击
         */
        const val NoActionCard = "text_card"
        const val PARAM_TITLE = "title"
        const val PARAM_TEXT = "text"
    }
}
