/*
 * Converts the single card message to and from JSON for the IM layer: decode reads six fields,
 * encode writes them back, and sending reuses encode unchanged.
 */
package com.dortefen.newcar.im.card

import com.common.gmacs.msg.IMMessage
import com.dortefen.commons.log.LOGGER
import com.dortefen.newcar.im.IMConstants
import org.json.JSONObject

/**
 * Wire form of the single card message, sharing its type constant with NewCarSimpleCardMessage.
 */
class NewCarSimpleCardMsg : IMMessage(IMConstants.NEWCAR_CONTENT_ONE_CARD) {
    var title: String? = null
    var picUrl: String? = null
    var desc: String? = null
    var action: String? = null
    var width: Int? = null
    var height: Int? = null

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun decode(jsonObject: JSONObject) {
        try {
            // optString gives "" for a missing key, so after decode the text fields hold strings
            // rather than null.
            title = jsonObject.optString("title")
            picUrl = jsonObject.optString("picUrl")
            desc = jsonObject.optString("desc")
            action = jsonObject.optString("action")
            // optInt gives 0 for a missing or non-numeric value, so after decode the sizes are 0
            // and never null.
            width = jsonObject.optInt("width")
            height = jsonObject.optInt("height")
        } catch (e: Exception) {
            LOGGER.e("im_wuba", "NewCarSimpleCardMsg:parse", e)
        }
    }

    override fun encode(jsonObject: JSONObject) {
        try {
            jsonObject.put("title", title)
            jsonObject.put("picUrl", picUrl)
            jsonObject.put("desc", desc)
            jsonObject.put("action", action)
            // A null size is left out of the JSON rather than written.
            width?.let { jsonObject.put("width", it) }
            height?.let { jsonObject.put("height", it) }
        } catch (e: Exception) {
            LOGGER.e("im_wuba", "NewCarSimpleCardMsg:putInfoToJson", e)
        }
    }

    override fun encodeForSending(jsonObject: JSONObject) {
        encode(jsonObject)
    }

    /**
     * Returns the same fixed text for every card, whatever its fields hold.
     */
    override fun getPlainText(): String {
        return "为您带来汽车的故事"
    }
}
