/*
 * Video-card message of type "service_video_card". Its decode reads the title, picture URL, width,
 * height, action URL and extension text from incoming JSON. getPlainText is empty, and the encode
 * methods write nothing.
 */
package com.dortefen.imsg.msgprotocol

import com.common.gmacs.msg.IMMessage
import org.json.JSONObject

open class IMServiceVideoCardMsg : IMMessage("service_video_card") {
    lateinit var cardTitle: String
    lateinit var cardPictureUrl: String
    lateinit var cardPictureW: String
    lateinit var cardPictureH: String
    lateinit var cardActionUrl: String
    lateinit var cardExtend: String

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    public override fun decode(jObj: JSONObject?) {
        jObj?.let {
            cardTitle = it.optString("card_title")
            cardPictureUrl = it.optString("card_picture_url")
            // Width and height stay as strings. The "0" default covers a missing key, while a
            // present but blank value such as "" passes through and is reset below.
            cardPictureW = it.optString("card_picture_w", "0")
            cardPictureH = it.optString("card_picture_h", "0")
            cardActionUrl = it.optString("card_action_url")
            cardExtend = it.optString("card_extend")

            // A blank width or height becomes "0", so "  " gives "0" and both hold non-blank text
            // after a non-null decode.
            if (cardPictureW.isBlank()) {
                cardPictureW = "0"
            }
            if (cardPictureH.isBlank()) {
                cardPictureH = "0"
            }
        }
    }

    override fun getPlainText(): String {
        return ""
    }

    /**
     * @see IMMessage.encodeForSending
     */
    public override fun encodeForSending(jObj: JSONObject?) {
    }

    /**
     * @see IMMessage.encode
     */
    public override fun encode(jObj: JSONObject?) {
    }
}
